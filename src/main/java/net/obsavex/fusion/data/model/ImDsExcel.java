/*
 * Maps an IM_DS_EXCEL row for one source: a file path and name, a type, a textual column mapping,
 * map content as raw bytes, and a map URL. The two large columns are Lobs declared for lazy
 * loading, and a transient flag stays outside the mapping. Values pass through unchanged, with no
 * checks on paths or lengths beyond the column sizes.
 */
package net.obsavex.fusion.data.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "IM_DS_EXCEL", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDsExcel {
	private String sourceId;
	private String excelFilePath;
	private String excelFileName;
	private String excelType;
	private String columnMapping;
	private byte[] excelMapContent;
	private String excelMapUrl;
	private boolean haveOldEntry;

	@Id
	@Column(name = "SOURCE_ID", unique = true, nullable = false, length = 32)
	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Stores the long as its decimal string, so 12L becomes "12".
	 */
	public void setSourceId(long sourceId) {
		this.sourceId = Long.toString(sourceId);
	}

	@Column(name = "EXCEL_FILE_PATH", length = 512)
	public String getExcelFilePath() {
		return excelFilePath;
	}

	public void setExcelFilePath(String excelFilePath) {
		this.excelFilePath = excelFilePath;
	}

	@Column(name = "EXCEL_FILE_NAME", length = 200)
	public String getExcelFileName() {
		return excelFileName;
	}

	public void setExcelFileName(String excelFileName) {
		this.excelFileName = excelFileName;
	}

	@Column(name = "EXCEL_TYPE", length = 30)
	public String getExcelType() {
		return excelType;
	}

	public void setExcelType(String excelType) {
		this.excelType = excelType;
	}

	/**
	 * Lazy basic fetching is only a hint. Hibernate defers this column only with bytecode
	 * enhancement; otherwise it is read with the rest of the row.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "COLUMN_MAPPING", nullable = true)
	public String getColumnMapping() {
		return columnMapping;
	}

	public void setColumnMapping(String columnMapping) {
		this.columnMapping = columnMapping;
	}

	/**
	 * columnDefinition fixes the generated column type as BLOB. The getter returns the held array
	 * itself, so writing into that array changes this entity's state.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "EXCEL_MAP_CONTENT", columnDefinition = "BLOB", nullable = true)
	public byte[] getExcelMapContent() {
		return excelMapContent;
	}

	public void setExcelMapContent(byte[] excelMapContent) {
		this.excelMapContent = excelMapContent;
	}

	@Column(name = "EXCEL_MAP_URL", length = 500)
	public String getExcelMapUrl() {
		return excelMapUrl;
	}

	public void setExcelMapUrl(String excelMapUrl) {
		this.excelMapUrl = excelMapUrl;
	}

	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}
}
