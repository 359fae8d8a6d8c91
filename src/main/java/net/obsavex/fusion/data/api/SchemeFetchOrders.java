/*
 * Parses a JSON array into a list of SchemeFetchOrder maps with one shared ObjectMapper, whose
 * serialization config is given a yyyy-MM-dd date format.
 */
package net.obsavex.fusion.data.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class SchemeFetchOrders extends ArrayList<SchemeFetchOrder> {
	private static ObjectMapper jsonMapper;

	static {
		synchronized (SchemeFetchOrders.class) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			jsonMapper = new ObjectMapper();
			jsonMapper.setConfig(jsonMapper.getSerializationConfig().with(format));
		}
		logger = LoggerFactory.getLogger(SchemeFetchOrders.class);
	}

	private static final long serialVersionUID = 1L;
	private static final Logger logger;

	public SchemeFetchOrders() {
	}

	/**
	 * Returns null for null or empty input and for any parse failure, which is logged with the
	 * full input, so callers must check for null.
	 */
	public static SchemeFetchOrders fromJson(String json) {
		if (StringUtils.isEmpty(json))
			return null;
		try {
			return jsonMapper.readValue(json, SchemeFetchOrders.class);
		} catch (Throwable e) {
			logger.error(new StringBuilder("parse fetchOrder json error: ")
					.append(json).toString(), e);
		}
		return null;
	}

}
