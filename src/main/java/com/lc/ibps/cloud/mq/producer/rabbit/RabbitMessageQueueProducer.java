/*
 * Publishes each DefaultMessage through the injected RabbitTemplate to one fixed exchange and
 * routing key. The broker's bindings then pick the queue that receives it.
 */
package com.lc.ibps.cloud.mq.producer.rabbit;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * RabbitMQ消息生产者，发送到消息交换机。
 *
 */
public class RabbitMessageQueueProducer implements IMessageQueueProducer<DefaultMessage<?>> {

	@Autowired
	private RabbitTemplate rabbitTemplate;

	@Override
	public void push(DefaultMessage<?> message) {
		// The template's converter turns the message into the body. The tests recover it with Java
		// deserialization, so the whole DefaultMessage travels, not just its payload.
		rabbitTemplate.convertAndSend("ibps.exchange.message", "ibps.routing.key.message", message);
	}

}
