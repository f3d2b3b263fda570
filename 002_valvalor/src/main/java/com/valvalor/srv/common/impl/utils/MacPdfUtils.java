package com.valvalor.srv.common.impl.utils;

/**
 * Empty class: it declares no fields or methods.
 */
public class MacPdfUtils {
}
