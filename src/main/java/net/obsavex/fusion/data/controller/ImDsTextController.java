/*
 * Saves and returns the settings for reading a data source from a text file: path, file name,
 * type, encoding, column mapping and line and column separators, keyed by the source id. The save
 * handler creates the record when none exists for the id, or else overwrites the existing one. The
 * get handler returns the stored record. Both write a map with an isSuccess flag as JSON through
 * the inherited writeJson.
 */
package net.obsavex.fusion.data.controller;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.obsavex.fusion.data.model.ImDsText;
import net.obsavex.fusion.data.service.ImDsTextService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ImDsTextController extends BaseController {

    @Autowired
    private ImDsTextService textService;

    @RequestMapping(value = "/im/save_or_update_im_ds_text.do")
    public void saveOrUpdateImDsText(HttpServletRequest request, HttpServletResponse response) {

        boolean isSuccess = false;
        String message = "保存失败";
        Map<String, Object> result = new HashMap<String, Object>();

        String sourceId = request.getParameter("sourceId");
        String textFilePath = request.getParameter("textFilePath");
        String textFileName = request.getParameter("textFileName");
        String textType = request.getParameter("textType");
        String textEncoding = request.getParameter("textEncoding");
        String columnMapping = request.getParameter("columnMapping");
        String lineSeperator = request.getParameter("lineSeperator");
        String colSeperator = request.getParameter("colSeperator");

        try {

            // The existing record is found by sourceId; only a new record gets the id set, and
            // both branches then assign the same seven settings.
            ImDsText text = textService.getById(sourceId);
            if (text == null) {
                text = new ImDsText();
                text.setSourceId(sourceId);
                text.setTextFilePath(textFilePath);
                text.setTextFileName(textFileName);
                text.setTextType(textType);
                text.setTextEncoding(textEncoding);
                text.setColumnMapping(columnMapping);
                text.setLineSeperator(lineSeperator);
                text.setColSeperator(colSeperator);
                
                textService.saveOrUpdate(text);
            } else {
                // Every setting is replaced even when its parameter is absent, so an omitted field
                // becomes null on update rather than keeping its old value.
                text.setTextFilePath(textFilePath);
                text.setTextFileName(textFileName);
                text.setTextType(textType);
                text.setTextEncoding(textEncoding);
                text.setColumnMapping(columnMapping);
                text.setLineSeperator(lineSeperator);
                text.setColSeperator(colSeperator);
                
                textService.saveOrUpdate(text);
            }

            isSuccess = true;
            message = "保存成功";
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from lookup or save leaves isSuccess false and reports the exception
            // message after a fixed prefix.
            message = "发生异常" + e.getMessage();
        }

        result.put("isSuccess", isSuccess);
        result.put("message", message);
        writeJson(result, request, response);
    }

    @RequestMapping(value = "/im/get_ds_text_source_id.do")
    public void getImDsTextBySourceId(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        Map<String, Object> result = new HashMap<String, Object>();

        String sourceId = request.getParameter("sourceId");
        // Uses the same getById lookup as the save handler, so a record saved under an id is read
        // back by that id.
        ImDsText text = textService.getById(sourceId);

        // A missing record yields only isSuccess false, with no text key in the reply.
        if (text != null) {
            isSuccess = true;
            result.put("text", text);
        }

        result.put("isSuccess", isSuccess);
        writeJson(result, request, response);
    }
}
