/*
 * A generic callback that reports either a result of type T or an error message.
 */
package com.duapps.gifmaker.autoemoji.usage;

public interface ResultCallback<T> {
	void onSuccess(T t);

	void onError(String errMsg);
}
