/*
 * Starts the producer configuration against a RabbitMQ broker on localhost and checks message
 * routing, the precedence of connection properties, the enable switch, and startup failures.
 * MqProducerApplication.main starts a second, separate context, so the test watches its effects
 * through the queues using its own template.
 */
package com.lc.ibps.cloud.mq;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.producer.rabbit.config.RabbitProducerConfig;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.utils.SerializationUtils;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * Tests against the local RabbitMQ.
 */
class RabbitProducerConfigTest {
	private final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(MqProducerApplication.class);

	@Test
	void startSendsArgumentsOverTheDeclaredRoutes() {
		runner.run(context -> {
			RabbitTemplate template = context.getBean(RabbitTemplate.class);
			// Purging first ensures the received message comes from this run and not from an
			// earlier one.
			context.getBean(RabbitAdmin.class).purgeQueue("ibps.topic.message", false);
			MqProducerApplication.main(new String[] {"hello"});
			// Waits up to 5000 ms. On timeout receive returns null and getBody fails the test.
			byte[] body = template.receive("ibps.topic.message", 5000).getBody();
			assertEquals("hello", ((DefaultMessage<?>) SerializationUtils.deserialize(body)).getPayload());
			// The command route is checked on its own by sending straight to its exchange and
			// reading its queue back.
			template.convertAndSend("ibps.exchange.command", "ibps.routing.key.command", "stop");
			assertEquals("stop", template.receiveAndConvert("ibps.topic.command", 5000));
		});
	}

	@Test
	void nonBlankAddressesWinOverHostAndPort() {
		runner.withPropertyValues("com.lc.mq.rabbit.port=1", "com.lc.mq.rabbit.addresses=localhost:5672",
				"com.lc.mq.rabbit.publisher-confirms=true", "com.lc.mq.rabbit.connection-timeout=1234").run(context -> {
					assertFalse(context.getBean("messageChannel").equals(null));
					CachingConnectionFactory factory = context.getBean(CachingConnectionFactory.class);
					assertTrue(factory.isPublisherConfirms());
					assertEquals(1234, factory.getRabbitConnectionFactory().getConnectionTimeout());
				});
		// An empty addresses value must make the context fail to start.
		runner.withPropertyValues("com.lc.mq.rabbit.port=1", "com.lc.mq.rabbit.addresses=")
				.run(context -> assertThat(context).hasFailed());
	}

	@Test
	void switchLeavesTheConfigurationOut() {
		runner.withPropertyValues("com.lc.mq.enabled=false").run(context -> assertThat(context).doesNotHaveBean(RabbitProducerConfig.class));
		runner.withPropertyValues("com.lc.mq.enabled=true").run(context -> {
			assertThat(context).hasBean("messageQueueProducer");
			context.getBean(RabbitAdmin.class).purgeQueue("ibps.topic.message", false);
			// The option argument turns the producer off inside main's own context, so the
			// positional "off" must never reach the queue.
			MqProducerApplication.main(new String[] {"off", "--com.lc.mq.enabled=false"});
			// Without a timeout, receive returns null at once when the queue is empty.
			assertNull(context.getBean(RabbitTemplate.class).receive("ibps.topic.message"));
		});
	}

	@Test
	void brokerFailureStopsTheStart() {
		runner.run(context -> {
			RabbitAdmin admin = context.getBean(RabbitAdmin.class);
			for (String route : new String[] {"message", "command"}) {
				// Replaces the queue with a non-durable one, so the nested start's own declaration
				// conflicts with it.
				admin.deleteQueue("ibps.topic." + route);
				admin.declareQueue(new Queue("ibps.topic." + route, false));
				runner.run(failed -> {
					// Deleting here lets later starts declare the queue again. The failure must
					// name the route's channel bean, for example 'commandChannel'.
					admin.deleteQueue("ibps.topic." + route);
					assertThat(failed).getFailure().hasMessageContaining("'" + route + "Channel'");
				});
			}
		});
		// The tests expect port 1 to refuse connections, which must abort startup with this
		// message.
		runner.withPropertyValues("com.lc.mq.rabbit.port=1").run(context -> assertThat(context).getFailure().hasMessageContaining("RabbitMQ initial failed"));
	}

}
