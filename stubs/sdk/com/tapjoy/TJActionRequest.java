// Stand-in for the Tapjoy SDK: an action the content asks the app to do (purchase or reward).
package com.tapjoy;

public interface TJActionRequest {
}
