/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zentebex.mm.bean;

public class UserMoney {
}
