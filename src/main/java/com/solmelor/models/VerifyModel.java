package com.solmelor.models;

/**
 * Answer of the referral-code and PIN checks: status and message only.
 */
public class VerifyModel extends BaseModel {
}
