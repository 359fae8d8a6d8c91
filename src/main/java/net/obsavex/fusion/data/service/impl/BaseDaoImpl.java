/*
 * Every operation runs on the Hibernate Session unwrapped from the injected EntityManager, so it
 * joins the caller's persistence context and transaction. HQL and native queries alike get their
 * parameters from bind. Paged reads then pass through page, and native reads go through nativeRows
 * and then readLobs. Counts turn a null result into zero, and flush, rollback and the work
 * callbacks act on that same session.
 */
package net.obsavex.fusion.data.service.impl;

import java.io.Serializable;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import net.obsavex.fusion.data.service.BaseDaoI;
import net.obsavex.fusion.data.service.NullValue;

import org.hibernate.Session;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.springframework.stereotype.Repository;

/**
 * Hibernate 5 implementation of BaseDaoI on the current Session. Pages count from 1 (a page
 * below 1 reads the first page); native rows are maps keyed by the column labels the database
 * returns, with CLOB and BLOB values read into String and byte[].
 */
@Repository
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BaseDaoImpl<T> implements BaseDaoI<T> {

	@PersistenceContext
	private EntityManager entityManager;

	protected Session getSession() {
		return entityManager.unwrap(Session.class);
	}

	/**
	 * Binds each named parameter the query declares: collections and arrays as lists, a
	 * NullValue as a typed null.
	 */
	private <Q extends Query> Q bind(Q query, Map<String, Object> params) {
		if (params == null) {
			return query;
		}
		// Walks the names the query declares, not the map's keys, so extra entries in params are
		// ignored and a declared name absent from params is left unbound.
		for (String key : query.getParameterMetadata().getNamedParameterNames()) {
			if (!params.containsKey(key)) {
				continue;
			}
			Object value = params.get(key);
			// Order matters: a Collection or Object[] fills an IN list, so :ids bound to [a, b]
			// expands to two values, and NullValue supplies the type Hibernate cannot infer from a
			// bare null.
			if (value instanceof Collection) {
				query.setParameterList(key, (Collection) value);
			} else if (value instanceof Object[]) {
				query.setParameterList(key, (Object[]) value);
			} else if (value instanceof NullValue) {
				query.setParameter(key, null, ((NullValue) value).getType());
			} else {
				query.setParameter(key, value);
			}
		}
		return query;
	}

	private static <Q extends Query> Q page(Q query, int page, int rows) {
		// A page below 1 reads as 1; for example, page 3 with 20 rows skips (3 - 1) * 20 = 40 rows
		// and returns at most 20.
		query.setFirstResult((Math.max(page, 1) - 1) * rows);
		query.setMaxResults(rows);
		return query;
	}

	private NativeQuery nativeRows(String sql, Map<String, Object> params) {
		NativeQuery query = bind(getSession().createNativeQuery(sql), params);
		query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		return query;
	}

	private static List<Map> readLobs(List<Map> rows) {
		try {
			// Replaces values inside the row maps through setValue, so the same list comes back
			// with its LOBs already read while the session is open; LOB positions start at 1 in
			// JDBC.
			for (Map<String, Object> row : rows) {
				for (Map.Entry<String, Object> e : row.entrySet()) {
					if (e.getValue() instanceof Clob) {
						Clob clob = (Clob) e.getValue();
						e.setValue(clob.getSubString(1, (int) clob.length()));
					} else if (e.getValue() instanceof Blob) {
						Blob blob = (Blob) e.getValue();
						e.setValue(blob.getBytes(1, (int) blob.length()));
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	@Override
	public Serializable save(T t) {
		return getSession().save(t);
	}

	@Override
	public void delete(T t) {
		// A row read in an earlier session is detached here: merge it back before it goes.
		Session session = getSession();
		session.delete(session.contains(t) ? t : session.merge(t));
	}

	@Override
	public void update(T t) {
		getSession().update(t);
	}

	@Override
	public void saveOrUpdate(T t) {
		getSession().saveOrUpdate(t);
	}

	@Override
	public T getById(Class<T> entityClass, Serializable id) {
		return getSession().get(entityClass, id);
	}

	@Override
	public T getByHql(String hql) {
		return getByHql(hql, null);
	}

	@Override
	public T getByHql(String hql, Map<String, Object> params) {
		// Runs the full query and keeps the first row: null when there is none, and no error when
		// there are several.
		List<T> list = find(hql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<T> find(String hql) {
		return find(hql, null);
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params) {
		return bind(getSession().createQuery(hql), params).list();
	}

	@Override
	public List<Map> findColumns(String sql, Map<String, Object> params) {
		// Despite the parameter name, the text is parsed as HQL, not native SQL, and params are
		// bound the same way as in find.
		return bind(getSession().createQuery(sql), params).list();
	}

	@Override
	public List<T> find(String hql, int page, int rows) {
		return find(hql, null, page, rows);
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params, int page, int rows) {
		return page(bind(getSession().createQuery(hql), params), page, rows).list();
	}

	@Override
	public Long count(String hql) {
		return count(hql, null);
	}

	@Override
	public Long count(String hql, Map<String, Object> params) {
		Number n = (Number) bind(getSession().createQuery(hql), params).uniqueResult();
		// The query must yield a single number, such as select count(*); no result gives 0.
		return n == null ? 0L : n.longValue();
	}

	@Override
	public int executeHql(String hql) {
		return executeHql(hql, null);
	}

	@Override
	public int executeHql(String hql, Map<String, Object> params) {
		return bind(getSession().createQuery(hql), params).executeUpdate();
	}

	@Override
	public List<Map> findBySql(String sql) {
		return findBySql(sql, null);
	}

	@Override
	public List<Map> findBySql(String sql, int page, int rows) {
		return findBySql(sql, null, page, rows);
	}

	@Override
	public List<Map> findBySql(String sql, Map<String, Object> params) {
		return readLobs(nativeRows(sql, params).list());
	}

	@Override
	public List<Map> findBySql(String sql, Map<String, Object> params, int page, int rows) {
		return readLobs(page(nativeRows(sql, params), page, rows).list());
	}

	@Override
	public int executeSql(String sql) {
		return executeSql(sql, null);
	}

	@Override
	public int executeSql(String sql, Map<String, Object> params) {
		return bind(getSession().createNativeQuery(sql), params).executeUpdate();
	}

	/** A padi of 1 counts the rows of the query; any other value returns its rows. */
	@Override
	public List<Map> findBySql2(String sql, Map<String, Object> params, List<String> columns, int padi) {
		// For example, SELECT A FROM X becomes SELECT COUNT(*) TOTAL FROM (SELECT A FROM X) T,
		// which is one row holding the count under the label TOTAL as the database returns it.
		return findBySql(padi == 1 ? "SELECT COUNT(*) TOTAL FROM (" + sql + ") T" : sql, params);
	}

	@Override
	public List<Map> findBySql2(String sql, Map<String, Object> params, List<String> columns, int size, int rows,
			int padi) {
		// A count ignores paging and goes to the four-argument form; otherwise size serves as the
		// page number, counting from 1.
		if (padi == 1) {
			return findBySql2(sql, params, columns, padi);
		}
		return findBySql(sql, params, size, rows);
	}

	@Override
	public BigInteger countBySql(String sql, Map<String, Object> params) {
		Number n = (Number) bind(getSession().createNativeQuery(sql), params).uniqueResult();
		// Native counterpart of count: the single value, converted to BigInteger, or zero when the
		// result is null.
		return n == null ? BigInteger.ZERO : BigInteger.valueOf(n.longValue());
	}

	@Override
	public BigInteger countBySql(String sql) {
		return countBySql(sql, null);
	}

	@Override
	public void rollback() {
		// Only marks the transaction; the rollback happens when its owner ends it, and nothing is
		// undone here.
		getSession().getTransaction().markRollbackOnly();
	}

	@Override
	public void commit() {
		// Only flushes pending changes to the database; the commit is left to the surrounding
		// transaction.
		getSession().flush();
	}

	@Override
	public void doWork(Work work) {
		getSession().doWork(work);
	}

	@Override
	public <R> R doReturningWork(ReturningWork<R> work) {
		return getSession().doReturningWork(work);
	}

	@Override
	public Dialect getDialect() {
		return ((SessionFactoryImplementor) getSession().getSessionFactory()).getJdbcServices().getDialect();
	}

	@Override
	public void evict(T entity) {
		getSession().evict(entity);
	}

	@Override
	public void flush() {
		getSession().flush();
	}

	@Override
	public void clearSession() {
		getSession().clear();
	}

	@Override
	public void merge(T entity) {
		// Copies the argument's state into the session, but the managed copy that merge returns is
		// discarded, so the argument itself stays detached.
		getSession().merge(entity);
	}

	@Override
	public <E> Object loadT(Class<E> clazz, String id) {
		// load may hand back an uninitialised proxy without reading the row, so a missing id shows
		// only when the proxy is first used.
		return getSession().load(clazz, id);
	}
}
