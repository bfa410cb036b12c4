/*
 * Top of the product query chain: a status code, a message and one QryProdSimpleLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class QryProdSimpleLevel1 {
	public int code;
	public QryProdSimpleLevel2 data;
	public String message;
}
