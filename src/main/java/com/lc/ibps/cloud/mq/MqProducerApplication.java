/*
 * Boots a Spring context, pushes every positional command-line argument through the
 * messageQueueProducer bean as its own message, and closes the context. Option arguments such as
 * --key=value only feed configuration.
 */
package com.lc.ibps.cloud.mq;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 启动类：启动上下文，把每个非选项参数作为消息发送，然后关闭。
 *
 */
@SpringBootApplication
public class MqProducerApplication {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		// Try-with-resources closes the context after the last push returns, so a run sends once
		// and then stops.
		try (ConfigurableApplicationContext context = SpringApplication.run(MqProducerApplication.class, args)) {
			// With com.lc.mq.enabled=false the producer is not defined, and nothing is sent.
			if (context.containsBean("messageQueueProducer")) {
				// getBean with the raw interface class yields a raw type, hence the unchecked
				// suppression on main.
				IMessageQueueProducer<DefaultMessage<?>> producer = context.getBean("messageQueueProducer", IMessageQueueProducer.class);
				// Only positional arguments are messages: {"a", "--x=1", "b"} pushes "a" and then
				// "b", in that order.
				for (String text : context.getBean(ApplicationArguments.class).getNonOptionArgs()) {
					producer.push(new DefaultMessage<>(text));
				}
			}
		}
	}

}
