/*
 * Plain holder pairing a title and a tag with an int index.
 */
package com.elnelor.fsui;

class ListEntry
{
    String title;
    String tag;
    int index;
}
