package net.obsavex.fusion.data.service;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.hibernate.dialect.Dialect;
import org.hibernate.jdbc.ReturningWork;
import org.hibernate.jdbc.Work;

/**
 * Generic service over a Hibernate session for entity T. The entity-specific services extend it
 * with their own queries.
 */
public interface ImBaseService<T> {

	/**
	 * 默认情况sql语句中的关键字 如 DROP 不转换大小写.
	 */
	public final int DEFAULT_CASE = 0;

	/**
	 * 小写
	 */
	public final int LOWER = 1;

	/**
	 * 大写
	 */
	public final int UPPER = 2;

	/** 取扩展方言. */
	public Dialect getDialect();

	/**
	 * Lets callers branch on the database, since native SQL given to findBySql or executeSql is
	 * not portable between databases.
	 */
	public boolean isMySQL();

	public boolean isPostgreSQL();

	public boolean isOracle();

	public boolean isSQLServer();

	/**
	 * 添加
	 * 
	 * @param t
	 * @return
	 */
	public Serializable save(T t);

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
	 * @param entity
	 */
	public void saveOrUpdate(T entity);

	/**
	 * 根据ID获得实体
	 * 
	 * @param id
	 * @return
	 */
	public T getById(Serializable id);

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
	 * @return
	 */
	public List<T> find();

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
	 * @param hql
	 * @param page
	 * @param rows
	 * @return
	 */
	@Deprecated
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
	 * 查询
	 * 
	 * @param page
	 * @param rows
	 * @return
	 */
	public List<T> find(final int page, final int rows);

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
	 * 统计
	 * 
	 * @return
	 */
	public Long count();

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
	public List findBySql(String sql);

	/**
	 * 查询 传入sql 查询
	 * 
	 * @param sql
	 * @param page
	 * @param rows
	 * @return
	 */
	public List findBySql(final String sql, final int page, final int rows);

	/**
	 * 查询 传入sql,params 查询
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public List findBySql(final String sql, final Map<String, Object> params);

	/**
	 * 查询 传入sql,params 查询
	 * 
	 * @param sql
	 * @param params
	 * @param page
	 * @param rows
	 * @return
	 */
	public List findBySql(final String sql, final Map<String, Object> params, final int page, final int rows);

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
	 * Counts through native SQL and returns BigInteger, unlike the HQL count methods, which return
	 * Long.
	 */
	public BigInteger countBySql(String sql, Map<String, Object> paramsMap);

	/**
	 * 用于统计数量
	 * 
	 * @param sql
	 * @return
	 */
	public BigInteger countBySql(String sql);

	/** 同步更新，比如 通过 select 出来的实体，想更新需要该方法*/
	public void merge(T entity);

	/** 刷新当前 Session 到DB */
	public void flush() ;

	/** 清空 Session （谨慎使用） */
	public void clearSession() ;

	/** 取延迟加载对象, 本方法相当于 Session.load */
	public <T> Object loadT(Class<T> c, String id);

	/** 将 某对象 evict 掉（将该对象从session中清除）. */
	public void evict(T t);

	/** 写操作下, 可以进行任何操作等逻辑 */
	public void doWork(Work work);

	/** 写操作下, 可以进行任何带有 返回值，操作 */
	public <R> R doReturningWork(ReturningWork<R> work);
}
