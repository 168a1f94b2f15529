// Stand-in for the Oneway SDK: error kinds.
package mobi.oneway.sdk;

public enum OnewaySdkError {
    INITIALIZE_FAILED,
    SHOW_ERROR
}
