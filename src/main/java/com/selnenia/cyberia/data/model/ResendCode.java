/*
 * Declares an empty class with no fields, methods or serialization annotations.
 */
package com.selnenia.cyberia.data.model;

public class ResendCode {
}
