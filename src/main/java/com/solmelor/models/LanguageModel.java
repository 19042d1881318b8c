/*
 * Empty class with no fields or methods.
 */
package com.solmelor.models;

public class LanguageModel {
}
