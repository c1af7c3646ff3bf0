package com.selnenia.cyberia.ui.widget;

/**
 * Has no members and is visible only within this package.
 */
class EmptyHolder{}
