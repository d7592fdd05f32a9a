package com.elnelor.uictrl;

/** Only a field type so far (TestReadyActivity.keyboard); nothing creates or calls it. */
public class FSKeyboard
{
}
