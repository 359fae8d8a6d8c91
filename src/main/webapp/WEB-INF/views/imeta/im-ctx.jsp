<%@ page session="false" contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>维度上下文</title></head>
<body>
<h3><c:out value="${empty bean ? '新增维度上下文' : '编辑维度上下文'}"/></h3>
<form action="<c:url value='${empty bean ? "/imeta/add_axis_ctx.do" : "/imeta/update_axis_ctx.do"}'/>" method="post">
	<c:if test="${not empty bean}"><input type="hidden" name="contextKey" value="<c:out value='${bean.contextKey}'/>"></c:if>
	<input type="hidden" name="entry.entryId" value="<c:out value='${empty bean ? param.entryId : bean.entry.entryId}'/>">
	<p>上下文名称 <input type="text" name="contextName" value="<c:out value='${bean.contextName}'/>"></p>
	<p>取数方案 <select name="scheme.schemeId">
		<c:forEach items="${schemes}" var="s">
			<option value="<c:out value='${s.schemeId}'/>" ${s.schemeId == bean.scheme.schemeId ? 'selected' : ''}><c:out value="${s.schemeName}"/></option>
		</c:forEach>
	</select></p>
	<button type="submit">保存</button>
</form>
</body>
</html>
