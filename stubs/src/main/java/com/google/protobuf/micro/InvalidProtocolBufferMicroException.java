package com.google.protobuf.micro;

import java.io.IOException;

/**
 * Stands in for the protobuf micro runtime's InvalidProtocolBufferMicroException: thrown when bytes
 * are no valid message.
 */
public class InvalidProtocolBufferMicroException extends IOException {

    public InvalidProtocolBufferMicroException(String description) {
        super(description);
    }
}
