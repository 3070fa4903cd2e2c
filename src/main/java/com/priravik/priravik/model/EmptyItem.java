/*
 * Class with no fields or methods; instances carry no data.
 */
package com.priravik.priravik.model;

public class EmptyItem { }
