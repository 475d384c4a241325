/*
 * Sets up the RabbitMQ producer side when the com.lc.mq.enabled property is true or absent.
 * Connection settings come from the injected RabbitConfigure, which feeds the connection factory.
 * The factory backs the admin, the template and two channels. Each channel bean declares a direct
 * exchange and a queue and binds them with a fixed routing key, using the same durable, exclusive
 * and auto-delete flags. The producer bean is created last and registered as messageQueueProducer.
 */
package com.lc.ibps.cloud.mq.producer.rabbit.config;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.mq.core.model.DefaultMessage;
import com.lc.ibps.cloud.mq.core.properties.RabbitConfigure;
import com.lc.ibps.cloud.mq.producer.api.IMessageQueueProducer;
import com.lc.ibps.cloud.mq.producer.rabbit.RabbitMessageQueueProducer;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * RabbitMQ生产者配置。
 *
 */
@EnableRabbit
@Configuration
@ConditionalOnProperty(prefix = "com.lc.mq", name = "enabled", havingValue = "true", matchIfMissing = true)
public class RabbitProducerConfig {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Read by every bean method here; the connection, declaration flags and timeout all come from
	 * it.
	 */
	@Autowired
	private RabbitConfigure rabbitConfigure;

	/**
	 * 创建连接工厂。
	 */
	@Bean
	@ConditionalOnMissingBean(name = "connectionFactory")
	public ConnectionFactory connectionFactory() {
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();

		// A non-blank address list takes precedence, so host and port are ignored whenever
		// addresses are set.
		if (StringUtil.isNotBlank(rabbitConfigure.getAddresses())) {
			connectionFactory.setAddresses(rabbitConfigure.getAddresses());
		} else {
			connectionFactory.setHost(rabbitConfigure.getHost());
			connectionFactory.setPort(rabbitConfigure.getPort());
		}
		connectionFactory.setUsername(rabbitConfigure.getUsername());
		connectionFactory.setPassword(rabbitConfigure.getPassword());
		connectionFactory.setVirtualHost(rabbitConfigure.getVirtualHost());
		// Publisher confirms are switched on or off for every connection this factory hands out.
		connectionFactory.setPublisherConfirms(rabbitConfigure.isPublisherConfirms());
		connectionFactory.setConnectionTimeout(rabbitConfigure.getConnectionTimeout());

		return connectionFactory;
	}

	/**
	 * 定义管理。
	 */
	@Bean
	public RabbitAdmin rabbitAdmin(@Qualifier("connectionFactory") ConnectionFactory connectionFactory) {
		// Built on whichever bean is named connectionFactory, whether this class's or one defined
		// elsewhere.
		return new RabbitAdmin(connectionFactory);
	}

	/**
	 * 定义rabbit模板，调用rabbitmq的操作方法。
	 */
	@Bean
	@Scope("prototype")
	@ConditionalOnMissingBean(name = "rabbitTemplate")
	public RabbitTemplate rabbitTemplate() {
		// Because this is a full @Configuration class, calling connectionFactory() goes through
		// the Spring proxy and returns the container's bean, not a fresh factory. Prototype scope
		// gives each injection point its own template over that shared factory.
		RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory());
		rabbitTemplate.setMessageConverter(new SimpleMessageConverter());
		return rabbitTemplate;
	}

	/**
	 * 创建队列和交换机。
	 */
	@Bean(name = "messageChannel")
	public Channel messageChannel() {
		Channel channel = null;
		try {
			logger.debug("Message channel initial.");

			// The argument false asks for a non-transactional channel; the channel stays open and
			// is exposed as the bean.
			channel = connectionFactory().createConnection().createChannel(false);

			// Declaring is idempotent only when the flags match an existing exchange; differing
			// durable or auto-delete values make the broker reject it.
			channel.exchangeDeclare("ibps.exchange.message", BuiltinExchangeType.DIRECT, rabbitConfigure.isDurable(), rabbitConfigure.isAutoDelete(), null);

			channel.queueDeclare("ibps.topic.message", rabbitConfigure.isDurable(), rabbitConfigure.isExclusive(), rabbitConfigure.isAutoDelete(), null);

			// Messages sent to ibps.exchange.message with routing key ibps.routing.key.message are
			// delivered to the ibps.topic.message queue.
			channel.queueBind("ibps.topic.message", "ibps.exchange.message", "ibps.routing.key.message");
		} catch (Exception e) {
			// Any declare or connect failure is logged and stops the start.
			logger.error("RabbitMQ initial failed:", e);
			throw new IllegalStateException("RabbitMQ initial failed", e);
		}

		return channel;
	}



	/**
	 * 定义命令channel。
	 */
	@Bean(name = "commandChannel")
	public Channel commandChannel() {
		Channel channel = null;
		try {
			logger.debug("Command channel initial.");

			channel = connectionFactory().createConnection().createChannel(false);

			// Mirrors the message channel, but with the command exchange, queue and routing key.
			channel.exchangeDeclare("ibps.exchange.command", BuiltinExchangeType.DIRECT, rabbitConfigure.isDurable(), rabbitConfigure.isAutoDelete(), null);

			channel.queueDeclare("ibps.topic.command", rabbitConfigure.isDurable(), rabbitConfigure.isExclusive(), rabbitConfigure.isAutoDelete(), null);

			channel.queueBind("ibps.topic.command", "ibps.exchange.command", "ibps.routing.key.command");
		} catch (Exception e) {
			// A failure here is logged and stops the start as well.
			logger.error("RabbitMQ initial failed:", e);
			throw new IllegalStateException("RabbitMQ initial failed", e);
		}

		return channel;
	}

	/**
	 * 消息生产者。
	 */
	@Bean("messageQueueProducer")
	public IMessageQueueProducer<DefaultMessage<?>> rabbitMessageQueueProducer() {
		// Registered under the name messageQueueProducer.
		return new RabbitMessageQueueProducer();
	}

}
