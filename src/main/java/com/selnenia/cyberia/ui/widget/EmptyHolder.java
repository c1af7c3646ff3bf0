/*
 * Declares a package-private class that has no members.
 */
package com.selnenia.cyberia.ui.widget;

class EmptyHolder{}
