<%@ page session="false" contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>维度字典</title></head>
<body>
<h3><c:out value="${empty bean ? '新增维度' : '编辑维度'}"/></h3>
<c:set var="entrySel" value="${empty bean ? entryId : bean.entry.entryId}"/>
<form action="<c:url value='${empty bean ? "/imeta/add_axis_dict.do" : "/imeta/update_axis_dict.do"}'/>" method="post">
	<c:if test="${not empty bean}"><input type="hidden" name="axisId" value="<c:out value='${bean.axisId}'/>"></c:if>
	<p>指标体系 <select name="entry.entryId">
		<c:forEach items="${entries}" var="e">
			<option value="<c:out value='${e.entryId}'/>" ${e.entryId == entrySel ? 'selected' : ''}><c:out value="${e.entryName}"/></option>
		</c:forEach>
	</select></p>
	<p>维度编码 <input type="text" name="axisCode" value="<c:out value='${bean.axisCode}'/>"></p>
	<p>维度名称 <input type="text" name="axisName" value="<c:out value='${bean.axisName}'/>"></p>
	<p>顺序 <input type="text" name="axisOrder" value="<c:out value='${bean.axisOrder}'/>"></p>
	<p>维度类型 <select name="axisValueType">
		<c:forEach items="${types}" var="t">
			<option value="<c:out value='${t.value}'/>" ${t.value == fn:toLowerCase(bean.axisValueType) ? 'selected' : ''}><c:out value="${t.name}"/></option>
		</c:forEach>
	</select></p>
	<p>可选取值 <input type="text" name="axisEnumValues" value="<c:out value='${bean.axisEnumValues}'/>"></p>
	<p>描述 <input type="text" name="axisDesc" value="<c:out value='${bean.axisDesc}'/>"></p>
	<button type="submit">保存</button>
</form>
</body>
</html>
