package com.solmelor.models;

/**
 * Answer of the language calls: only status and message.
 */
public class LanguagePojo extends BaseModel {
}
