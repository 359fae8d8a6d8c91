/*
 * Maps an IM_DS_TEXT row describing a text file source: the file path and name, a type, a
 * character encoding, a column mapping stored as a lazily fetched Lob, and the line and column
 * separators. Every value passes through the accessors unchanged. A transient flag is carried
 * outside the mapping and is false on each loaded instance.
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
@Table(name = "IM_DS_TEXT", schema = "")
@DynamicInsert(value = true)
@DynamicUpdate(value = true)
public class ImDsText {
	private String sourceId;
	private String textFilePath;
	private String textFileName;
	private String textType;
	private String textEncoding;
	private String columnMapping;
	private String lineSeperator;
	private String colSeperator;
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
	 * Numeric overload that stores the long as decimal text, so 88L becomes "88".
	 */
	public void setSourceId(long sourceId) {
		this.sourceId = Long.toString(sourceId);
	}

	@Column(name = "TEXT_FILE_PATH", length = 512)
	public String getTextFilePath() {
		return textFilePath;
	}

	public void setTextFilePath(String textFilePath) {
		this.textFilePath = textFilePath;
	}

	@Column(name = "TEXT_FILE_NAME", length = 200)
	public String getTextFileName() {
		return textFileName;
	}

	public void setTextFileName(String textFileName) {
		this.textFileName = textFileName;
	}

	@Column(name = "TEXT_TYPE", length = 30)
	public String getTextType() {
		return textType;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	/**
	 * Encoding name stored as text of up to 20 characters. Nothing here checks that it names a
	 * supported charset.
	 */
	@Column(name = "TEXT_ENCODING", length = 20)
	public String getTextEncoding() {
		return textEncoding;
	}

	public void setTextEncoding(String textEncoding) {
		this.textEncoding = textEncoding;
	}

	/**
	 * Lazy only with Hibernate bytecode enhancement; otherwise the mapping text loads with the
	 * row.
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
	 * The column limits each separator to 2 characters, enough for a pair such as carriage return
	 * plus line feed. The value is stored as given, with no escaping or unescaping here.
	 */
	@Column(name = "LINE_SEPERATOR", length = 2)
	public String getLineSeperator() {
		return lineSeperator;
	}

	public void setLineSeperator(String lineSeperator) {
		this.lineSeperator = lineSeperator;
	}

	@Column(name = "COL_SEPERATOR", length = 2)
	public String getColSeperator() {
		return colSeperator;
	}

	public void setColSeperator(String colSeperator) {
		this.colSeperator = colSeperator;
	}

	@Transient
	public boolean isHaveOldEntry() {
		return haveOldEntry;
	}

	public void setHaveOldEntry(boolean isHaveOldEntry) {
		this.haveOldEntry = isHaveOldEntry;
	}

}
