/*
 * Empty base type that SamsungPayPayment extends; it declares no members.
 */
package com.garrovo.my2c2psdk.mobile;

public class PaymentBase {
}
