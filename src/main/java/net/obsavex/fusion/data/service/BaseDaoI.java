package net.obsavex.fusion.data.service;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;

/**
 * Generic Hibernate DAO for entity type T. HQL methods work on mapped entities; findBySql,
 * findColumns and findBySql2 return rows as maps.
 */
public interface BaseDaoI<T> {


	/**
	 * 添加
	 * 
	 * @param t
	 * @return
	 */
	public Serializable save(T t) ;

	/**
	 * 删除
	 * 
	 * @param t
	 */
	public void delete(T t);

	/**
	 * 修改
	 * 
	 * @param t
	 */
	public void update(T t);

	/**
	 * 添加 或 修改
	 * 
	 * @param t
	 */
	public void saveOrUpdate(T t);

	/**
	 * 根据ID获得实体
	 * 
	 * @param entityClass
	 * @param id
	 * @return
	 */
	public T getById(Class<T> entityClass, Serializable id);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @return
	 */
	public T getByHql(String hql);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public T getByHql(String hql, Map<String, Object> params);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @return
	 */
	public List<T> find(String hql);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public List<T> find(String hql, Map<String, Object> params);
	
	/**
	 * 查询
	 * 
	 * @param sql
	 * @param params
	 * @return List<Map<String,Object>>
	 */
	public List<Map> findColumns(String sql, Map<String, Object> params);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @param page
	 * @param rows
	 * @return
	 */
	public List<T> find(String hql, int page, int rows);

	/**
	 * 查询
	 * 
	 * @param hql
	 * @param params
	 * @param page
	 * @param rows
	 * @return
	 */
	public List<T> find(final String hql, final Map<String, Object> params, final int page, final int rows);

	/**
	 * 统计
	 * 
	 * @param hql
	 * @return
	 */
	public Long count(String hql);

	/**
	 * 统计
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public Long count(final String hql, final Map<String, Object> params);

	/**
	 * 执行 hql 操作 返回影响的记录数
	 * 
	 * @param hql
	 * @return
	 */
	public int executeHql(String hql);

	/**
	 * 执行 hql 操作 返回影响的记录数
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public int executeHql(String hql, Map<String, Object> params);

	/**
	 * 查询 传入sql 查询
	 * 
	 * @param sql
	 * @return
	 */
	public List<Map> findBySql(String sql);

	/**
	 * 查询 传入sql 查询
	 * 
	 * @param sql
	 * @param page
	 * @param rows
	 * @return
	 */
	public List<Map> findBySql(final String sql, final int page, final int rows);

	/**
	 * 查询 传入sql,params 查询
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public List<Map> findBySql(final String sql, final Map<String, Object> params);
	
	
	/**
	 * 查询 传入sql,params 查询
	 * 
	 * @param sql
	 * @param params
	 * @param page
	 * @param rows
	 * @return List<Map>
	 */
	public List<Map> findBySql(final String sql, final Map<String, Object> params, final int page, final int rows);
	

	/**
	 * 执行 sql 操作 返回影响的记录数
	 * 
	 * @param sql
	 * @return
	 */
	public int executeSql(String sql);

	/**
	 * 执行 sql 操作 返回影响的记录数
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public int executeSql(String sql, Map<String, Object> params);

	/**
	 * 查询 
	 * @param sql 查询的sql
	 * @param columns 列配置
	 * @param params 查询参数
	 * @param padi 类型(为1表示查询总数)
	 * @return
	 */
	public List<Map> findBySql2(String sql, Map<String, Object> params,List<String> columns, int padi);
	
	/**
	 * 查询 
	 * @param sql 查询的sql
	 * @param columns 列配置
	 * @param params 查询参数
	 * @param padi 类型(为1表示查询总数)
	 * @return
	 */
	public List<Map> findBySql2(String sql, Map<String, Object> params,List<String> columns, int size, int rows,int padi);

	/**
	 * SQL counts return BigInteger, while the HQL count methods return Long.
	 */
	public BigInteger countBySql(String sql, Map<String, Object> params);

	/**
	 * 用于统计数量
	 * @param sql
	 * @return
	 */
	public BigInteger countBySql(String sql);

	/** 手动 回滚 */
	public void rollback();

	/** 手动 提交 */
	public void commit();
	
	/**
	 * Runs the Work with the session's JDBC connection, for operations HQL cannot express.
	 */
	public void doWork(Work work);

	/**
	 * Same as doWork, but hands back the value the ReturningWork computes.
	 */
	public <R> R doReturningWork(ReturningWork<R> work);

	public Dialect getDialect();

	/**
	 * Detaches the entity from the session, so later changes to it are not flushed.
	 */
	public void evict(T entity);

	/**
	 * Pushes pending session changes to the database without committing.
	 */
	public void flush();

	/**
	 * Detaches every entity in the session; unflushed changes are dropped.
	 */
	public void clearSession();

	/** 同步 */
	public void merge(T entity);

	/**
	 * This T is a method type parameter that shadows the interface's T. The result is typed
	 * Object, so callers must cast.
	 */
	public <T> Object loadT(Class<T> clazz, String id);



}
