/*
 * Holds one form field's validation settings: key, mandatory flag, length bounds, regex, masking
 * pattern and resource ids for the hint, field name and error messages. It only stores values; the
 * checking happens elsewhere. The long constructor sets every field. The short one builds an
 * optional rule with a minimum length of 0 and no required-error id, and leaves resId and
 * labelResId at 0. resId and labelResId have no getters.
 */
package com.pelvinex.internal;

public final class ValidationRule
{
  private String regex;
  private int fieldName;
  private int hint;
  private int invalidErrorId;
  private boolean isMandatory;
  private String key;
  private String masking;
  private int maxChar;
  private int minChar;
  private int requiredErrorId;
  private int resId;
  private int labelResId;

  public ValidationRule(String key, boolean isMandatory, int minChar, int maxChar, int hint, int fieldName, int requiredErrorId, int invalidErrorId, String regex, String masking, int resId, int labelResId)
  {
    this.key = key;
    this.isMandatory = isMandatory;
    this.minChar = minChar;
    this.maxChar = maxChar;
    this.regex = regex;
    this.masking = masking;
    this.fieldName = fieldName;
    this.invalidErrorId = invalidErrorId;
    this.requiredErrorId = requiredErrorId;
    this.hint = hint;

    this.resId = resId;
    this.labelResId = labelResId;
  }

  /**
   * Leaves resId and labelResId at 0. isMandatory is false, so requiredErrorId stays 0.
   */
  public ValidationRule(String key, int maxChar, int hint, int fieldName, int invalidErrorId, String regex, String masking)
  {
    this.key = key;
    this.isMandatory = false;
    this.minChar = 0;
    this.maxChar = maxChar;
    this.regex = regex;
    this.masking = masking;
    this.fieldName = fieldName;
    this.invalidErrorId = invalidErrorId;
    this.requiredErrorId = 0;
    this.hint = hint;
  }

  public final String getKey()
  {
    return this.key;
  }
  
  public final int getFieldName()
  {
    return this.fieldName;
  }
  
  public final boolean isMandatory()
  {
    return this.isMandatory;
  }
  
  public final int getMinChar()
  {
    return this.minChar;
  }
  
  public final int getMaxChar()
  {
    return this.maxChar;
  }
  
  public final String getMasking()
  {
    return this.masking;
  }
  
  public final String getRegex()
  {
    return this.regex;
  }
  
  public final int getInvalidErrorId()
  {
    return this.invalidErrorId;
  }
  
  public final int getRequiredErrorId()
  {
    return this.requiredErrorId;
  }
  
  public final int getHint()
  {
    return this.hint;
  }
}
