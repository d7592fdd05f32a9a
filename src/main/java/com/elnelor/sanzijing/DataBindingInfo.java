/*
 * A public class holding no fields, with only an empty no-argument constructor.
 */
package com.elnelor.sanzijing;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
