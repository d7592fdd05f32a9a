/*
 * Data-only record of a file path, name, page index, total and flags.
 */
package com.elnelor.data;

class PageInfo {

    String filePath;
    String name;
    int pageIndex;
    int pageTotal;
    int flags;
}
