/*
 * Subclasses only name their entity as the type argument. getEntityClass resolves it at run time,
 * and getById, count() and both find forms without HQL build their lookup or HQL from it. Every
 * other call is handed to the one injected BaseDaoI, so all services share the current Hibernate
 * session. The class-level @Transactional gives each public call made through the Spring proxy a
 * transaction, joining one already open. Database-kind checks read the dialect's string form,
 * while getDbType reads the JDBC URL.
 */
package net.obsavex.fusion.data.service.impl;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import net.obsavex.fusion.data.service.BaseDaoI;
import net.obsavex.fusion.data.service.ImBaseService;

import org.hibernate.dialect.Dialect;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ClassUtils;

import com.alibaba.druid.util.JdbcUtils;

/**
 * Base of every service: the ImBaseService operations handed on to the shared DAO, each service
 * call in one transaction. The entity class comes from the subclass's type argument.
 */
@Transactional
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class BaseServiceImpl<T> implements ImBaseService<T> {

	// Raw type because one DAO bean serves every entity; getBaseDao hands it on typed as the
	// subclass's T.
	@Autowired
	private BaseDaoI baseDao;

	protected BaseDaoI<T> getBaseDao() {
		return baseDao;
	}

	protected Class<T> getEntityClass() {
		// getUserClass first strips a CGLIB proxy subclass, so the type argument is read from the
		// declared class. For example, a service extending BaseServiceImpl<ImIndex> yields
		// ImIndex, and null comes back when T stays unresolved.
		return (Class<T>) GenericTypeResolver.resolveTypeArgument(ClassUtils.getUserClass(getClass()),
				BaseServiceImpl.class);
	}

	/** The druid name of the database in use, taken from the connection's JDBC URL. */
	public String getDbType() {
		// Runs on the session's own connection; druid derives the database name from the URL's
		// jdbc prefix.
		return doReturningWork(connection -> JdbcUtils.getDbType(connection.getMetaData().getURL(), null));
	}

	@Override
	public Dialect getDialect() {
		return getBaseDao().getDialect();
	}

	private boolean dialectIs(String name) {
		Dialect dialect = getDialect();
		// Matches a substring of the dialect's toString, which is its class name, lower-cased: for
		// example, org.hibernate.dialect.MySQL57Dialect contains mysql. A null dialect makes every
		// check false.
		return dialect != null && dialect.toString().toLowerCase().contains(name);
	}

	@Override
	public boolean isMySQL() {
		return dialectIs("mysql");
	}

	@Override
	public boolean isPostgreSQL() {
		return dialectIs("postgres");
	}

	@Override
	public boolean isOracle() {
		return dialectIs("oracle");
	}

	@Override
	public boolean isSQLServer() {
		return dialectIs("sqlserver");
	}

	@Override
	public Serializable save(T t) {
		return getBaseDao().save(t);
	}

	@Override
	public void delete(T t) {
		getBaseDao().delete(t);
	}

	@Override
	public void update(T t) {
		getBaseDao().update(t);
	}

	@Override
	public void saveOrUpdate(T entity) {
		getBaseDao().saveOrUpdate(entity);
	}

	@Override
	public T getById(Serializable id) {
		// Looks the id up in the resolved entity class; null when no row has it.
		return getBaseDao().getById(getEntityClass(), id);
	}

	@Override
	public T getByHql(String hql) {
		return getBaseDao().getByHql(hql);
	}

	@Override
	public T getByHql(String hql, Map<String, Object> params) {
		return getBaseDao().getByHql(hql, params);
	}

	@Override
	public List<T> find() {
		// HQL accepts the fully qualified class name as the entity, so this reads every row of T,
		// unpaged.
		return getBaseDao().find("from " + getEntityClass().getName());
	}

	@Override
	public List<T> find(String hql) {
		return getBaseDao().find(hql);
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params) {
		return getBaseDao().find(hql, params);
	}

	@Override
	public List<T> find(String hql, int page, int rows) {
		return getBaseDao().find(hql, page, rows);
	}

	@Override
	public List<T> find(String hql, Map<String, Object> params, int page, int rows) {
		return getBaseDao().find(hql, params, page, rows);
	}

	@Override
	public List<T> find(int page, int rows) {
		// The same query paged, with pages counting from 1 as in the DAO.
		return getBaseDao().find("from " + getEntityClass().getName(), page, rows);
	}

	@Override
	public Long count(String hql) {
		return getBaseDao().count(hql);
	}

	@Override
	public Long count(String hql, Map<String, Object> params) {
		return getBaseDao().count(hql, params);
	}

	@Override
	public Long count() {
		// Counts every row of T, naming the entity by its class name in the same way.
		return getBaseDao().count("select count(*) from " + getEntityClass().getName());
	}

	@Override
	public int executeHql(String hql) {
		return getBaseDao().executeHql(hql);
	}

	@Override
	public int executeHql(String hql, Map<String, Object> params) {
		return getBaseDao().executeHql(hql, params);
	}

	@Override
	public List findBySql(String sql) {
		return getBaseDao().findBySql(sql);
	}

	@Override
	public List findBySql(String sql, int page, int rows) {
		return getBaseDao().findBySql(sql, page, rows);
	}

	/** Takes a raw Map, so callers may pass a Map of Strings. */
	@Override
	public List findBySql(String sql, Map params) {
		return getBaseDao().findBySql(sql, params);
	}

	@Override
	public List findBySql(String sql, Map<String, Object> params, int page, int rows) {
		return getBaseDao().findBySql(sql, params, page, rows);
	}

	@Override
	public List<Map> findBySql2(String sql, Map<String, Object> params, List<String> columns, int padi) {
		return getBaseDao().findBySql2(sql, params, columns, padi);
	}

	@Override
	public int executeSql(String sql) {
		return getBaseDao().executeSql(sql);
	}

	@Override
	public int executeSql(String sql, Map<String, Object> params) {
		return getBaseDao().executeSql(sql, params);
	}

	@Override
	public BigInteger countBySql(String sql, Map<String, Object> paramsMap) {
		return getBaseDao().countBySql(sql, paramsMap);
	}

	@Override
	public BigInteger countBySql(String sql) {
		return getBaseDao().countBySql(sql);
	}

	@Override
	public void merge(T entity) {
		getBaseDao().merge(entity);
	}

	@Override
	public void flush() {
		getBaseDao().flush();
	}

	@Override
	public void clearSession() {
		getBaseDao().clearSession();
	}

	@Override
	public <E> Object loadT(Class<E> c, String id) {
		return getBaseDao().loadT(c, id);
	}

	@Override
	public void evict(T t) {
		getBaseDao().evict(t);
	}

	@Override
	public void doWork(Work work) {
		// The work gets the JDBC connection of the current session and runs inside this call's
		// transaction.
		getBaseDao().doWork(work);
	}

	@Override
	public <R> R doReturningWork(ReturningWork<R> work) {
		return getBaseDao().doReturningWork(work);
	}
}
