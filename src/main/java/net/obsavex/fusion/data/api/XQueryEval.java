/*
 * Evaluates XQuery expressions against an XBRL instance, binding their variables to report values
 * and parameters of a DataBuilder. eval calls compileExpression, which builds one session with the
 * XBRL function pluggers on first use, clears variables from the previous call, declares each
 * $name in the text plus four fixed names, and compiles with the instance as context item. eval
 * then binds every variable and runs it, and evalAsString and evalAsBoolean reduce the result.
 * setInstance must precede evaluation.
 */
package net.obsavex.fusion.data.api;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obsavex.xbrl.core.LogWatch;
import net.obsavex.xbrl.core.XbrlInstance;
import net.obsavex.xbrl.core.extensions.XQueryExtensions;
import net.obsavex.xbrl.core.xff.XffFunctionPlugger;
import net.obsavex.xbrl.core.xfi.XfiFunctionPlugger;
import net.obsavex.xbrl.core.xfi.nfi.NfiFunctionPlugger;
import net.obsavex.xbrl.core.xfi.supplement.XfisFunctionPlugger;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import system.qizx.api.CompilationException;
import system.qizx.api.EvaluationException;
import system.qizx.api.Expression;
import system.qizx.api.Item;
import system.qizx.api.ItemSequence;
import system.qizx.api.Node;
import system.qizx.api.QName;
import system.qizx.api.XQueryContext;
import system.qizx.api.XQuerySession;
import system.qizx.api.XQuerySessionManager;
import system.qizx.xdm.IQName;
import system.qizx.xdm.XdmNamespaceManager;
import system.qizx.xquery.BasicStaticContext;
import system.qizx.xquery.PredefinedModule;
import system.qizx.xquery.ResultSequence;
import system.qizx.xquery.XQItemType;
import system.qizx.xquery.dt.SingleString;
import system.qizx.xquery.ext.SqlConnection;
import system.xml.schema.XmlSchemaSet;

public class XQueryEval {
	private static final Logger logger = LoggerFactory.getLogger(XQueryEval.class);

	/**
	 * Matches "$" plus a name that does not start with a digit and runs up to whitespace, +, -, (,
	 * ), comma, ], =, <, >, !, * or /. A ":" is kept, so "$p:x + 1" yields "$p:x".
	 */
	private static final Pattern variablePattern = Pattern
			.compile("\\$([^0-9][^\\s^\\+^\\-^\\(^\\)^,^\\]^=^<^>^!^*^/]*)");

	private final DataBuilder dataBuilder;

	/**
	 * eval binds REPORT_END_DATE and REPORT_MARK_DATE to the report end date, and REPORT_TYPE and
	 * STOCK_CODE to their builder values. compileExpression always declares STOCK_CODE,
	 * REPORT_END_DATE, REPORT_TYPE and ENTITY_IDENTIFIER.
	 */
	static final QName reportEndDate = IQName.get("REPORT_END_DATE");
	static final QName reportMarkDate = IQName.get("REPORT_MARK_DATE");
	static final QName stockCode = IQName.get("STOCK_CODE");
	static final QName fileId = IQName.get("FILE_ID");
	static final QName stockId = IQName.get("STOCK_ID");
	static final QName stockType = IQName.get("STOCK_TYPE");
	static final QName reportType = IQName.get("REPORT_TYPE");
	static final QName entityIdentifier = IQName
			.get("ENTITY_IDENTIFIER");
	static final QName compReportId = IQName.get("COMP_REPORT_ID");
	static final QName anDate = IQName.get("ANDATE");
	static final QName reportYear = IQName.get("REPORT_YEAR");

	public XQueryEval(DataBuilder builder) {
		this.dataBuilder = builder;
	}

	/**
	 * Resolves prefixes for compiling: first through the base manager, then from a fixed table of
	 * the XBRL instance and function namespaces, then from the focus node's schema set.
	 */
	class NamespaceCtx extends XdmNamespaceManager {
		private static final long serialVersionUID = 1L;

		public NamespaceCtx(Node focus) {
			super(focus);
		}

		@Override
		public String getNamespaceURI(String prefix) {
			String namespaceURI = super.getNamespaceURI(prefix);
			if (StringUtils.isEmpty(namespaceURI))
				return lookupNamespace(prefix);
			else
				return namespaceURI;
		}

		public String lookupNamespace(String prefix) {
			String namespaceURI = super.getNamespaceURI(prefix);
			if (!StringUtils.isEmpty(namespaceURI))
				return namespaceURI;
			
			if ("xbrli".equals(prefix))
				return "http://www.xbrl.org/2003/instance";
			else if ("xfi".equals(prefix))
				return XfiFunctionPlugger.XFI_NS;
			else if ("xff".equals(prefix))
				return XffFunctionPlugger.XFF_NS;
			else if ("xfis".equals(prefix))
				return XfisFunctionPlugger.XFIS_NS;
			else if ("nfi".equals(prefix))
				return NfiFunctionPlugger.NFI_NS;
			
			Node focusNode = getFocusNode();
			// With no focus node or no schemas, the result is whatever the base manager gave,
			// which may be null or empty.
			if (focusNode == null)
				return namespaceURI;
			XmlSchemaSet schemas = focusNode.getSchemas();
			if (schemas == null)
				return namespaceURI;
			namespaceURI = schemas.getNamespaceOfPrefix(prefix);
			if (!StringUtils.isEmpty(namespaceURI))
				return namespaceURI;
			return namespaceURI;
		}
	}

	public String evalAsString(String expr) {
		Item item = eval(expr);
		try {
			// Only the first item of a sequence is returned. An empty sequence, a null result or
			// any error gives null, and an error is logged with the expression.
			if (item instanceof ItemSequence) {
				ItemSequence sequence = (ItemSequence) item;
				if (sequence.moveToNextItem()) {
					return sequence.getString();
				} else
					return null;
			} else
				return item == null ? null : item.getString();
		} catch (Exception e) {
			logger.error(new StringBuilder("XQuery执行错误：").append(expr).toString(), e);
		}
		return null;
	}

	public boolean evalAsBoolean(String expr, boolean defaultValue) {
		Item item = eval(expr);
		try {
			// A sequence is reduced through XQueryExtensions.IsEffectiveBoolean; defaultValue is
			// used only when eval returns null or an error occurs.
			if (item instanceof ItemSequence)
				return XQueryExtensions.IsEffectiveBoolean(((ItemSequence) item));
			else
				return item == null ? defaultValue : item.getBoolean();
		} catch (Exception e) {
			logger.error(new StringBuilder("XQuery执行错误：").append(expr).toString(), e);
		}
		return defaultValue;
	}

	public Item eval(String expr) {
		Expression expression = compileExpression(expr);
		if (expression != null) {
			try {
				// Binds every variable the compiled expression reports, not only those the pattern
				// found.
				ArrayList<QName> list = XQueryExtensions.GetVariables(expression);

				for (QName key : list) {
					if (reportEndDate.equals(key)
							|| reportMarkDate.equals(key)) {
						expression.bindVariable(key, new SingleString(
								dataBuilder.getReportEndDate()));
					} else if (reportType.equals(key)) {
						expression.bindVariable(key, new SingleString(
								dataBuilder.getReportType()));
					} else if (stockCode.equals(key)) {
						expression.bindVariable(key, new SingleString(
								dataBuilder.getStockCode()));
					} else {
						// Any other name is looked up by its local part in the builder's params,
						// so a prefixed $p:x reads param "x". A null param binds an empty sequence
						// rather than leaving the variable unbound.
						ResultSequence rs = null;
						Object value = dataBuilder.getParam(key.getLocalPart());
						if (value != null) {
							rs = new ResultSequence();
							rs.addItem(new SingleString(value.toString()));
						}
						if (rs == null)
							rs = new ResultSequence();
						expression.bindVariable(key, rs);
					}
				}
				return expression.evaluate();
			} catch (CompilationException e) {
				// Both failures log only the expression and fall through to return null, the same
				// result as a failed compile.
				logger.error(new StringBuilder().append(" Expr:").append(expr)
						.toString());
			} catch (EvaluationException e) {
				logger.error(new StringBuilder().append(" Expr:").append(expr)
						.toString());
			}
		}
		return null;
	}

	private XQuerySessionManager sessionManager;
	private XQuerySession session;
	private XbrlInstance instance;

	Expression compileExpression(String expr) {
		try {
			// The manager and session are built on the first call only, with the working directory
			// as base URI, and are reused afterwards.
			if (sessionManager == null) {
				sessionManager = new XQuerySessionManager(new File(".").toURI().toURL());
				session = sessionManager.createSession();
				BasicStaticContext basicStaticContext = null;
				if (session.getContext() instanceof BasicStaticContext)
					basicStaticContext = (BasicStaticContext) session
							.getContext();
				// The XBRL function pluggers and the SQL hook are registered only when the context
				// is a BasicStaticContext.
				if (basicStaticContext != null) {
					PredefinedModule predefinedModule = basicStaticContext
							.getPredefinedModule();
					predefinedModule.registerFunctionPlugger(XfiFunctionPlugger.Plugger);
					predefinedModule.registerFunctionPlugger(XffFunctionPlugger.Plugger);
					predefinedModule.registerFunctionPlugger(XfisFunctionPlugger.Plugger);
					predefinedModule.registerFunctionPlugger(NfiFunctionPlugger.Plugger);
					try {
						SqlConnection.plugHook(predefinedModule);
					} catch (EvaluationException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		Expression expression = null;
		try {
			XQueryContext context = session.getContext();

			// The session context is shared, so variables declared by the previous compile are
			// removed first; otherwise they would stay declared for unrelated expressions.
			QName[] qnames = context.getVariableNames();
			for (QName qName : qnames) {
				context.removeVariable(qName);
			}

			NamespaceCtx ctx = new NamespaceCtx(instance);
			try {
				try {
					Matcher matcher = variablePattern.matcher(expr);
					// Example: "$a + $p:x" declares a with no namespace and x in the namespace
					// found for p. An unknown prefix gives the empty namespace, and a "$" followed
					// by a digit is not matched.
					while (matcher.find()) {
						String name = matcher.group();
						if (name.startsWith("$")) {
							name = name.substring(1);
						}
						IQName vName = null;
						int index = name
								.indexOf(":");
						if (index == -1) {
							vName = IQName.get(name);
						} else {
							String prefix = name.substring(0, index);
							String localName = name.substring(index + 1);
							String namespaceURI = ctx.lookupNamespace(prefix);
							vName = IQName.get(namespaceURI == null ? "" : namespaceURI, localName);
						}

						context.declareVariable(vName,
								XQItemType.ANY);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				LogWatch.error(e);
				return null;
			}

			// 向XQ声明多个固定的参数
			context.declareVariable(stockCode,
					XQItemType.ANY);
			context.declareVariable(reportEndDate,
					XQItemType.ANY);
			context.declareVariable(reportType,
					XQItemType.ANY);
			context.declareVariable(entityIdentifier,
					XQItemType.ANY);

			expression = session.compileExpression(expr, ctx);
			// Sets the instance as the context item, so paths in the expression are evaluated
			// against it.
			expression.setCurrentItem(instance);

		} catch (CompilationException e) {
			logger.error(expr);
			e.printStackTrace();
		}

		return expression;
	}

	/**
	 * @return the instance
	 */
	public XbrlInstance getInstance() {
		return instance;
	}

	/**
	 * @param instance
	 *            the instance to set
	 */
	public void setInstance(XbrlInstance instance) {
		// Affects only expressions compiled after this call, because compileExpression reads the
		// instance on each compile.
		this.instance = instance;
	}

}
