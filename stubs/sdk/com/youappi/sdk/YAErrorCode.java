// Stand-in for the YouAppi SDK: only the members the adapters call.
package com.youappi.sdk;

public enum YAErrorCode {
    INVALID_PLACEMENT
}
