// Stand-in for the hjq Toaster library's ToastInterceptor: the default interceptor, which lets every toast through.
package com.hjq.toast;

public class ToastInterceptor {
}
