/*
 * Pairs a description string with a public list of child strings.
 */
package com.lanvevio.user.widget.filter.filter;

import java.util.List;

public class FilterTypeBean {
    public List<String> child;
    public String desc;
}
