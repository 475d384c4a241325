/*
 * Holds the broker connection and queue settings that Spring binds from com.lc.mq.rabbit.*
 * properties through the setters. Relaxed binding maps keys such as publisher-confirms onto
 * publisherConfirms. The defaults describe a local broker on the standard port with the guest
 * account and the root virtual host.
 */
package com.lc.ibps.cloud.mq.core.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ配置，取自com.lc.mq.rabbit前缀的属性。
 *
 */
@Component
@ConfigurationProperties(prefix = "com.lc.mq.rabbit")
public class RabbitConfigure {
	/**
	 * Null by default. The tests expect a non-blank value to take precedence over host and port,
	 * and an empty value to make startup fail.
	 */
	private String addresses;
	private String host = "localhost";
	private int port = 5672;
	private String username = "guest";
	private String password = "guest";
	private String virtualHost = "/";
	/**
	 * The tests expect this flag to arrive unchanged on the CachingConnectionFactory.
	 */
	private boolean publisherConfirms;
	/**
	 * Passed to the RabbitMQ client connection factory, which reads it as milliseconds, so the
	 * default 60000 is one minute. The tests set 1234 and read 1234 back.
	 */
	private int connectionTimeout = 60000;
	/**
	 * Queue declaration flags: durable defaults to true, and exclusive and autoDelete keep Java's
	 * false.
	 */
	private boolean durable = true;
	private boolean exclusive;
	private boolean autoDelete;

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVirtualHost() {
		return virtualHost;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}

	public boolean isPublisherConfirms() {
		return publisherConfirms;
	}

	public void setPublisherConfirms(boolean publisherConfirms) {
		this.publisherConfirms = publisherConfirms;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public boolean isDurable() {
		return durable;
	}

	public void setDurable(boolean durable) {
		this.durable = durable;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public boolean isAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(boolean autoDelete) {
		this.autoDelete = autoDelete;
	}

}
