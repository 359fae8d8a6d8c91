package net.obsavex.fusion.data.controller;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module;

/**
 * Base of the controllers: the view-name prefix, JSON replies and the request's tenant.
 */
public abstract class BaseController {

	private static final Logger logger = LoggerFactory.getLogger(BaseController.class);

	/** Lazy associations are loaded while writing, since the session stays open for the request. */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.registerModule(new Hibernate5Module().enable(Hibernate5Module.Feature.FORCE_LAZY_LOADING))
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

	/** Folder of the views under the view resolver's prefix. */
	protected String urlPrefix = "imeta";

	/**
	 * Writes data to the response as UTF-8 JSON. A failure is logged, not thrown, since callers
	 * write from finally blocks.
	 */
	protected void writeJson(Object data, HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			MAPPER.writeValue(response.getOutputStream(), data);
		} catch (IOException e) {
			logger.error("writeJson failed for " + request.getRequestURI(), e);
		}
	}

	/** The tenant sent with the request (parameter tenantId), else the default tenant "0". */
	protected String getTenantId(HttpServletRequest request) {
		String tenantId = request.getParameter("tenantId");
		return StringUtils.isEmpty(tenantId) ? "0" : tenantId;
	}

	/** Whether the upload can be read; the stream opened for the check is closed again. */
	protected boolean isReadable(MultipartFile file) throws IOException {
		try (InputStream in = file.getInputStream()) {
			return in != null;
		}
	}
}
