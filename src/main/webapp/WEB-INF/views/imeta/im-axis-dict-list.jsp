<%@ page session="false" contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>维度字典</title></head>
<body>
<h3>维度字典</h3>
<form action="<c:url value='/imeta/axis_dict_list.do'/>" method="get">
	<input type="hidden" name="entryId" value="<c:out value='${entryId}'/>">
	编码 <input type="text" name="axisCode">
	名称 <input type="text" name="axisName">
	类型 <select name="axisType">
		<option value="">全部</option>
		<c:forEach items="${types}" var="t">
			<option value="<c:out value='${t.value}'/>"><c:out value="${t.name}"/></option>
		</c:forEach>
	</select>
	描述 <input type="text" name="axisDesc">
	<input type="hidden" name="page" value="1">
	<input type="hidden" name="limit" value="10">
	<button type="submit">查询</button>
</form>
<p><a href="<c:url value='/imeta/open_axis_dict.do'><c:param name='entryId' value='${entryId}'/></c:url>">新增</a></p>
<form action="<c:url value='/imeta/open_axis_dict.do'/>" method="get">
	<input type="hidden" name="entryId" value="<c:out value='${entryId}'/>">
	维度ID <input type="text" name="id">
	<button type="submit">编辑</button>
</form>
<form action="<c:url value='/imeta/del_axis_dict.do'/>" method="post">
	维度ID <input type="text" name="id">
	<button type="submit">删除</button>
</form>
</body>
</html>
