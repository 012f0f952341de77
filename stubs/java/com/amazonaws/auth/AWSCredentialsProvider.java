// Stand-in for the AWS SDK's AWSCredentialsProvider: the credentials handed to PinpointConfiguration.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
