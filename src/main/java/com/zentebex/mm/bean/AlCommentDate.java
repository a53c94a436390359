/*
 * Groups a list of AlComment entries under one OrderCode.
 */
package com.zentebex.mm.bean;

import java.util.List;

public class AlCommentDate{

    public String OrderCode;
    public List<AlComment> VSReviewList;

}
