package com.alnolix.tetrapackagerlibrary.library.exception;

/**
 * Checked exception of the library, declared where a caller's visitor is handed a descriptor
 */
public class TetraPackagerException extends Exception {

}
