/*
 * Mutable record linking one review picture path to its review through ReviewId.
 */
package com.zentebex.mm.bean;

public class ReviewPic {

    /**
     * Id : 5
     * PicUrl : fh-img/2/646e3dc7d8b8241a503ea6fdc0dd8ca3/ReviewPic/202104/13c"3f055810ac6-b411f8b2.jpg
     * ReviewId : 33
     */

    public int Id;
    public String PicUrl;
    public int ReviewId;

}
