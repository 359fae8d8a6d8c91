<%@ page session="false" contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>维度取值</title></head>
<body>
<h3>维度取值 - <c:out value="${context.contextName}"/></h3>
<p><a href="<c:url value='/imeta/axis_ctx_value.do'><c:param name='id' value='${bean.contextKey}'/></c:url>">取值列表</a></p>
<form action="<c:url value='${empty bean.axisValueId ? "/imeta/add_axis_value.do" : "/imeta/update_axis_value.do"}'/>" method="post">
	<c:if test="${not empty bean.axisValueId}"><input type="hidden" name="axisValueId" value="<c:out value='${bean.axisValueId}'/>"></c:if>
	<input type="hidden" name="contextKey" value="<c:out value='${bean.contextKey}'/>">
	<p>指标体系 <c:out value="${entryId}"/></p>
	<p>维度 <select name="axis.axisId">
		<c:forEach items="${infos}" var="i">
			<option value="<c:out value='${i.axisId}'/>" ${i.axisId == bean.axis.axisId ? 'selected' : ''}><c:out value="${i.axisCode} ${i.axisName}"/></option>
		</c:forEach>
	</select></p>
	<p>取值 <input type="text" name="axisValue" value="<c:out value='${bean.axisValue}'/>"></p>
	<button type="submit">保存</button>
</form>
</body>
</html>
