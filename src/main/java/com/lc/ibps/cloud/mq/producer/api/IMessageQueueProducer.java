package com.lc.ibps.cloud.mq.producer.api;

/**
 * 消息队列生产者。
 *
 */
public interface IMessageQueueProducer<T> {

	/**
	 * 发送消息。
	 */
	void push(T message);

}
