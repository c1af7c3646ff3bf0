package com.selnenia.cyberia.data.model;

/**
 * Declares no fields or methods, so an instance carries no state of its own.
 */
public class ResendCode {
}
