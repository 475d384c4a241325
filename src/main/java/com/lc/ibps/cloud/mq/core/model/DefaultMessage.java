/*
 * Wraps one payload in an immutable message that Java serialization can carry. Serialization
 * succeeds only if the payload is serializable too.
 */
package com.lc.ibps.cloud.mq.core.model;

import java.io.Serializable;

/**
 * 默认消息，持有消息内容。
 *
 */
public class DefaultMessage<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final T payload;

	public DefaultMessage(T payload) {
		this.payload = payload;
	}

	public T getPayload() {
		return payload;
	}

}
