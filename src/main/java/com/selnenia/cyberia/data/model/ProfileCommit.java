package com.selnenia.cyberia.data.model;

/**
 * Response of commitProfile; only "Success" and "Message" are read.
 */
public class ProfileCommit extends BaseModel {
}
