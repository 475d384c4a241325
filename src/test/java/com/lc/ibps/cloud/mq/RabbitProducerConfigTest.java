package com.lc.ibps.cloud.mq;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.producer.rabbit.config.RabbitProducerConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.utils.SerializationUtils;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Tests against the local RabbitMQ.
 */
@ExtendWith(OutputCaptureExtension.class)
class RabbitProducerConfigTest {
	private final ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(MqProducerApplication.class);

	@Test
	void startSendsArgumentsOverTheDeclaredRoutes() {
		runner.run(context -> {
			RabbitTemplate template = context.getBean(RabbitTemplate.class);
			context.getBean(RabbitAdmin.class).purgeQueue("ibps.topic.message", false);
			MqProducerApplication.main(new String[] {"hello"});
			byte[] body = template.receive("ibps.topic.message", 5000).getBody();
			assertEquals("hello", ((DefaultMessage<?>) SerializationUtils.deserialize(body)).getPayload());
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
		runner.withPropertyValues("com.lc.mq.rabbit.port=1", "com.lc.mq.rabbit.addresses=")
				.run(context -> assertTrue(context.getBean("messageChannel").equals(null)));
	}

	@Test
	void switchLeavesTheConfigurationOut() {
		runner.withPropertyValues("com.lc.mq.enabled=false").run(context -> assertThat(context).doesNotHaveBean(RabbitProducerConfig.class));
		runner.withPropertyValues("com.lc.mq.enabled=true").run(context -> {
			assertThat(context).hasBean("messageQueueProducer");
			context.getBean(RabbitAdmin.class).purgeQueue("ibps.topic.message", false);
			MqProducerApplication.main(new String[] {"off", "--com.lc.mq.enabled=false"});
			assertNull(context.getBean(RabbitTemplate.class).receive("ibps.topic.message"));
		});
	}

	@Test
	void brokerFailureIsOnlyLogged(CapturedOutput output) {
		for (String setting : new String[] {"com.lc.mq.rabbit.port=1", "com.lc.mq.rabbit.virtual-host=missing"}) {
			runner.withPropertyValues(setting).run(context -> {
				assertThat(context).hasNotFailed();
				assertTrue(context.getBean("messageChannel").equals(null));
				assertTrue(context.getBean("commandChannel").equals(null));
			});
		}
		assertThat(output).contains("RabbitMQ initial failed");
	}

}
