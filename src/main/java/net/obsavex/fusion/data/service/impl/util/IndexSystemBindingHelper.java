/*
 * Binds the concepts of one XBRL taxonomy set to the index records of an entry, then mirrors its
 * presentation links as a tree of index relations. binding first reads the entry's stored indexes,
 * the stored concepts of this taxonomy and the index ids of the entry's other registered
 * taxonomies. It then parses the taxonomy from the entry URL, creates missing concepts and
 * indexes, and builds one top-level relation per presentation link, with concept relations below
 * it built by buildRelationTree. The concept maps are fields that binding fills and
 * buildRelationTree reads. entryId, entryUrl, dtsId, xbrlUrlResolver and servicePack must all be
 * set before binding is called.
 */
package net.obsavex.fusion.data.service.impl.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obsavex.fusion.data.model.ImDtsConcept;
import net.obsavex.fusion.data.model.ImDtsRegistry;
import net.obsavex.fusion.data.model.ImEntry;
import net.obsavex.fusion.data.model.ImIndex;
import net.obsavex.fusion.data.model.ImIndexRelation;
import net.obsavex.fusion.data.service.ImDtsConceptService;
import net.obsavex.fusion.data.service.ImIndexService;
import net.obsavex.fusion.data.service.ImServicePack;
import net.obsavex.xbrl.core.LabelView;
import net.obsavex.xbrl.core.PresentationArc;
import net.obsavex.xbrl.core.Relationship;
import net.obsavex.xbrl.core.RelationshipSet;
import net.obsavex.xbrl.core.RoleType;
import net.obsavex.xbrl.core.TaxonomySet;
import net.obsavex.xbrl.core.XbrlConcept;
import net.obsavex.xbrl.core.XbrlHelper;
import net.obsavex.xbrl.core.XbrlLoader;
import net.obsavex.xbrl.core.XbrlUrlResolver;

import org.apache.commons.lang.StringUtils;

import system.qizx.api.QName;
import system.xml.schema.XmlSchema;
import system.xml.schema.XmlSchemaElement;

/**
 * 实例索引绑定帮手
 *
 */
public class IndexSystemBindingHelper {
  private String entryId;

  private String entryUrl;

  private String dtsId;

  private XbrlUrlResolver xbrlUrlResolver;

  /**
   * Every relation of the entry keyed by relation id, rebuilt in binding; it lets child relations
   * be attached to their parent objects.
   */
  private Map<String, ImIndexRelation> relationsById;

  /**
   * Top-level relations (those with no parent relation id) keyed by the index code of their index,
   * so that a role's existing relation can be found by its code.
   */
  private Map<String, ImIndexRelation> relationsByIndexCode;

  public XbrlUrlResolver getXbrlUrlResolver() {
    return xbrlUrlResolver;
  }

  public void setXbrlUrlResolver(XbrlUrlResolver xbrlUrlResolver) {
    this.xbrlUrlResolver = xbrlUrlResolver;
  }

  /**
   * Concepts of the bound taxonomy keyed by prefixed name: the stored ones first, then those
   * created during binding.
   */
  private Map<String, ImDtsConcept> conceptsByQName = new HashMap<String, ImDtsConcept>();

  /**
   * Concepts created during binding, kept apart from the stored ones so they can be saved after a
   * schema's elements are read.
   */
  private Map<String, ImDtsConcept> newConcepts = new HashMap<String, ImDtsConcept>();

  /**
   * Index id for each prefixed name across this taxonomy and the entry's other taxonomies; a later
   * taxonomy's value overwrites an earlier one for the same name.
   */
  private Map<String, String> indexIdsByQName = new HashMap<String, String>();

  private ImServicePack servicePack;

  public ImServicePack getServicePack() {
    return servicePack;
  }

  public void setServicePack(ImServicePack servicePack) {
    this.servicePack = servicePack;
  }

  public String getDtsId() {
    return dtsId;
  }

  public void setDtsId(String dtsId) {
    this.dtsId = dtsId;
  }

  public String getEntryURL() {
    return entryUrl;
  }

  public void setEntryURL(String entryURL) {
    this.entryUrl = entryURL;
  }

  public String getEntryId() {
    return entryId;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  public void binding() {
    // Interning makes every equal entry id the same String object, so the synchronized block
    // serializes bindings of one entry within this JVM while bindings of other entries run in
    // parallel.
    entryId = entryId.intern();
    synchronized (entryId) {
      ImEntry entry = this.servicePack.getEntryService().getById(entryId);
      // maxIndexId is the last numeric index code handed out; when it is missing, counting starts
      // at zero, so the first generated code is 000001.
      long maxIndexId = entry.getMaxIndexId() != null ? entry.getMaxIndexId() : 0;

      List<ImIndex> indexes = servicePack.getIndexService().getImIndexList(entryId);
      // Codes already used by the entry's indexes; generated codes skip any of these.
      Set<String> existsIndexCodes = new HashSet<String>();
      if (indexes != null && indexes.size() > 0) {
        for (ImIndex item : indexes) {
          String indexCode = item.getIndexCode();
          if (!existsIndexCodes.contains(indexCode)) {
            existsIndexCodes.add(item.getIndexCode());
          }
        }
      }

      // load concepts
      List<ImDtsConcept> concepts = servicePack.getDtsConceptService().getConcepts(dtsId);
      if (concepts != null && concepts.size() > 0) {
        for (ImDtsConcept item : concepts) {
          // Concepts with an empty prefixed name are left out, since they cannot be matched to
          // taxonomy elements.
          if (!StringUtils.isEmpty(item.getConceptQName())) {
            conceptsByQName.put(item.getConceptQName(), item);
            indexIdsByQName.put(item.getConceptQName(), item.getIndexId());
          }
        }
      }

      List<ImDtsRegistry> dtsRegistries = servicePack.getDtsRegistryService().findByEntryId(entryId);
      for (ImDtsRegistry dtsRegistry : dtsRegistries) {
        // The bound taxonomy was loaded above, so only other registries are read here; they add
        // index ids only, so a name shared between taxonomies reuses the same index.
        if (StringUtils.equals(dtsRegistry.getDtsId(), dtsId)) {
          continue;
        }

        // load other concepts
        List<ImDtsConcept> allConcepts =
            servicePack.getDtsConceptService().getConcepts(dtsRegistry.getDtsId());
        if (allConcepts != null && allConcepts.size() > 0) {
          for (ImDtsConcept item : allConcepts) {
            if (!StringUtils.isEmpty(item.getConceptQName())) {
              indexIdsByQName.put(item.getConceptQName(), item.getIndexId());
            }
          }
        }
      }

      XbrlLoader loader = new XbrlLoader();
      // Lookups of referenced files go through the supplied resolver, and schema validation is
      // turned off.
      loader.getHandlerContext().setXmlResolver(xbrlUrlResolver);
      loader.getHandlerContext().getOptions().setValidate(false);
      loader.load(entryUrl);
      TaxonomySet dts = loader.getActiveDTS();

      // The documentation-role label becomes the concept code, while the caption below comes from
      // getLabel called without a role argument.
      String labelRole = "http://www.xbrl.org/2003/role/documentation";
      for (XmlSchema schema : dts.getSchemas()) {
        String tns = schema.getTargetNamespace();
        // Schemas without a target namespace or without elements are skipped, and the check below
        // skips the standard XBRL schemas too.
        if (StringUtils.isEmpty(tns) || schema.getElements().size() == 0) {
          continue;
        }
        if (tns.startsWith("http://www.xbrl.org") || tns.startsWith("http://xbrl.org")
            || tns.startsWith("https://www.xbrl.org")) {
          continue;
        }

        ImDtsConceptService dtsConceptService = servicePack.getDtsConceptService();
        ImIndexService indexService = servicePack.getIndexService();

        // The raw double cast lets the element map's values be iterated as schema elements; any
        // element that is not an XBRL concept is skipped.
        for (XmlSchemaElement element : (Collection<XmlSchemaElement>) (Collection) schema.getElements().values()) {
          if (!(element instanceof XbrlConcept)) {
            continue;
          }
          XbrlConcept concept = (XbrlConcept) element;
          String qname = concept.getPrefixedName();
          ImDtsConcept dtsConcept = conceptsByQName.get(qname);
          String labelText = XbrlHelper.getLabel(concept, dts, LabelView.Label, "zh-CN", labelRole);
          // An unknown name gets a new concept whose index id defaults to its own concept id,
          // unless another taxonomy of the entry already maps the name to an index.
          if (dtsConcept == null) {
            dtsConcept = new ImDtsConcept();
            dtsConcept.setConceptCode(labelText);// 概念中文标签
            dtsConcept.setConceptQName(qname);
            // 概念ID
            dtsConcept.setConceptId(servicePack.getNextId());
            dtsConcept.setIndexId(dtsConcept.getConceptId()); // 默认与概念ID相同
            String existsIndexId = indexIdsByQName.get(qname);
            if (!StringUtils.isEmpty(existsIndexId)) {
              dtsConcept.setIndexId(existsIndexId);
            }
            dtsConcept.setDtsId(dtsId);
            // 概念展示名称
            String displayName = XbrlHelper.getLabel(concept, dts, LabelView.Label, "zh-CN");
            dtsConcept.setConceptCaption(displayName);

            newConcepts.put(qname, dtsConcept);
            conceptsByQName.put(qname, dtsConcept);

            // A new index is created only when no taxonomy of the entry had an index id for this
            // name; otherwise the concept shares the existing index.
            if (!indexIdsByQName.containsKey(qname)) {
              ImIndex index = new ImIndex();
              index.setIndexId(dtsConcept.getIndexId());// 指标id
              index.setIndexName(dtsConcept.getConceptCaption()); // 显示名称
              index.setEntryId(entryId); // 入口ID
              {
                // 查重
                String indexCode = "";
                while (true) {
                  // Each code is the next counter value left-padded to six digits. With maxIndexId
                  // 41 and 000042 already taken, the loop tries 000042, then stores 000043 and
                  // leaves maxIndexId at 43.
                  indexCode = StringUtils.leftPad(Long.toString(++maxIndexId), 6, '0');
                  if (!existsIndexCodes.contains(indexCode)) {
                    index.setIndexCode(indexCode);
                    break;
                  }
                }
              }
              // Abstract is tested before tuple and item. An item takes the local part of its
              // schema type with the ItemType suffix removed, so monetaryItemType becomes
              // monetary.
              if (concept.isAbstract()) {
                index.setDataType("abstract"); // 索引数据类型
              } else if (concept.isTuple()) {
                index.setDataType("tuple"); // 索引数据类型
              } else if (concept.isItem()) {
                QName typeName = concept.getSchemaTypeName();
                if (typeName != null) {
                  String sTypeName = StringUtils.removeEnd(typeName.getLocalPart(), "ItemType");
                  index.setDataType(sTypeName);
                } else {
                  index.setDataType("item");
                }
              } else {
                index.setDataType("other");
              }
              index.setUpdateTime(new Date()); // 更新时间
              indexService.save(index);
            }
          } else {
            // An existing concept only has its code refreshed, and it is written only when a
            // documentation label is found.
            if (StringUtils.isNotEmpty(labelText)) {
              dtsConcept.setConceptCode(labelText);
              dtsConceptService.saveOrUpdate(dtsConcept);
            }
          }
        }

        // 数据保存
        for (ImDtsConcept item : newConcepts.values()) {
          // The new concepts are saved here, once the schema's elements have all been read.
          dtsConceptService.save(item);
        }

        indexService.flush();

        // The entry's indexes are read again after the flush and keyed by id, to find the code of
        // each top-level relation's index.
        List<ImIndex> savedIndexes = servicePack.getIndexService().getImIndexList(entryId);
        Map<String, ImIndex> indexesById = new HashMap<String, ImIndex>();
        for (ImIndex it : savedIndexes) {
          indexesById.put(it.getIndexId(), it);
        }

        // Two passes over the entry's relations: the first keys all relations by id and the
        // top-level ones by index code, and the second attaches each child to its parent. The
        // second pass needs the first to be complete so that every parent can be found.
        List<ImIndexRelation> immediateRelations =
            servicePack.getIndexRelationService().findAllRelations(entryId, false);
        relationsById = new HashMap<String, ImIndexRelation>();
        relationsByIndexCode = new HashMap<String, ImIndexRelation>();
        // 预先将顶层关系建立映射，然后适当加入更深层的直接子关系。
        for (ImIndexRelation it : immediateRelations) {
          if (!StringUtils.isEmpty(it.getRelationId())) {
            relationsById.put(it.getRelationId(), it);
          }

          if (StringUtils.isEmpty(it.getParentRelationId())) {
            String indexId = it.getIndexId();
            if (!StringUtils.isEmpty(indexId)) {
              ImIndex idx = indexesById.get(indexId);
              if (idx != null) {
                relationsByIndexCode.put(idx.getIndexCode(), it);
              }
            }
          }
        }

        for (ImIndexRelation it : immediateRelations) {
          if (!StringUtils.isEmpty(it.getParentRelationId())) {
            ImIndexRelation parent = relationsById.get(it.getParentRelationId());
            if (parent != null) {
              parent.appendChild(it);
            }
          }
        }

        Collection<RelationshipSet> presentationLinks =
            (Collection<RelationshipSet>) (Collection) dts.getPresentationRelationships();
        // 将关系绑定至顶层目录索引中(role级)
        for (RelationshipSet rs : presentationLinks) {
          String roleUri = rs.getRoleURI();
          RoleType rt = dts.getRoleTypes().getSingle(roleUri);


          // A role's index code is its role type id when the role is declared. The standard link
          // role maps to DEFAULT, and an undeclared URI longer than 32 characters is cut to its
          // last path segment, so a URI ending in /role/BalanceSheet gives BalanceSheet.
          String indexCode = rt != null ? rt.getId() : roleUri;
          if ("http://www.xbrl.org/2003/role/link".equals(indexCode)) {
            indexCode = "DEFAULT";
          } else if (rt == null && indexCode.length() > 32) {
            // 不是显式定义的role，即使URI过长也可以分段截断。
            int pos = roleUri.lastIndexOf("/");
            if (pos > -1) {
              indexCode = roleUri.substring(pos + 1);
            }
          }

          ImIndex idx = indexService.getByIndexCode(indexCode, entryId);
          // An unknown role gets a new role index. Its name falls back from the definition text to
          // the URI, or to the label of the root concept when the link has exactly one root.
          if (idx == null) {
            idx = new ImIndex();
            idx.setIndexId(Long.valueOf(servicePack.getNextId()));
            idx.setIndexCode(indexCode);
            idx.setDataType("role");
            idx.setEntryId(entryId);

            String roleCaption = rt != null ? rt.getDefinitionText() : roleUri;
            if (StringUtils.isEmpty(roleCaption)) {
              roleCaption = roleUri;
              if (rs.getRootNodes().size() == 1) {
                Object rootNode = rs.getRootNodes().get(0);
                if (rootNode instanceof XbrlConcept) {
                  String label = XbrlHelper.getLabel((XbrlConcept) rootNode, dts, LabelView.Label, "zh-CN");
                  if (!StringUtils.isEmpty(label)) {
                    roleCaption = label;
                  }
                }
              }
            }
            idx.setIndexName(roleCaption);
            idx.setUpdateTime(new Date()); // 更新时间
            servicePack.getIndexService().save(idx);
          } else if (StringUtils.isEmpty(idx.getIndexName())) {
            // 修改名称
            String roleCaption = rt != null ? rt.getDefinitionText() : roleUri;
            // An existing role index whose name is empty gets its name from the same fallback
            // chain used for a new one.
            if (StringUtils.isEmpty(roleCaption)) {
              roleCaption = roleUri;
              if (rs.getRootNodes().size() == 1) {
                Object rootNode = rs.getRootNodes().get(0);
                if (rootNode instanceof XbrlConcept) {
                  String label = XbrlHelper.getLabel((XbrlConcept) rootNode, dts, LabelView.Label, "zh-CN");
                  if (!StringUtils.isEmpty(label)) {
                    roleCaption = label;
                  }
                }
              }
            }
            idx.setIndexName(roleCaption);
            idx.setUpdateTime(new Date()); // 更新时间
            servicePack.getIndexService().save(idx);
          }

          // Each role has one top-level relation with order zero, either found by index code or
          // created here; it is the parent of that link's concept tree.
          ImIndexRelation roleRelation = relationsByIndexCode.get(idx.getIndexCode());
          if (roleRelation == null) {
            roleRelation = new ImIndexRelation();
            roleRelation.setEntryId(entryId);
            roleRelation.setIndexId(idx.getIndexId());
            roleRelation.setIndexOrder(BigDecimal.ZERO); // 索引排序(角色索引的排序恒为0)
            roleRelation.setRelationId(servicePack.getNextId());
            roleRelation.setUpdateTime(new Date());
            servicePack.getIndexRelationService().save(roleRelation);
          }

          // Passing the role URI string makes buildRelationTree start from the link's root
          // concepts instead of a concept's arcs.
          buildRelationTree(rs, roleUri, roleRelation, 1);
        }
      }

      // 最后修改maxIndexId
      entry.setMaxIndexId(maxIndexId);
      // The counter is stored once, after every schema has been processed, so it covers every code
      // generated in this call.
      servicePack.getEntryService().saveOrUpdate(entry);
    }
  }

  /**
   * 建立概念树，depth用来限制深度（暂未使用）
   * 
   * @param rs
   * @param node
   * @param parent
   */
  private void buildRelationTree(RelationshipSet rs, Object node, ImIndexRelation parent, int depth) {
    // A String node starts at the set's root concepts, and a concept node descends through that
    // concept's arcs. A concept with no known record is skipped together with its subtree. An
    // existing child relation with the same index id is reused, so running the method again adds
    // only the missing relations.
    if (node instanceof String) {
      List<?> rootNodes = rs.getRootNodes();
      int order = 0;
      for (Object item : rootNodes) {
        if (item instanceof XbrlConcept) {
          XbrlConcept rootNode = (XbrlConcept) item;
          String qname = rootNode.getPrefixedName();
          ImDtsConcept concept = conceptsByQName.get(qname);
          if (concept == null) {
            concept = newConcepts.get(qname);
          }

          if (concept == null) {
            continue;
          }

          ImIndexRelation relation = parent.getChild(concept.getIndexId());
          if (relation == null) {
            relation = new ImIndexRelation();
            relation.setEntryId(entryId);
            relation.setIndexId(concept.getIndexId());
            // Root orders count only the relations created in this call: if the first root already
            // has a relation and the second is new, the second gets order 1.
            relation.setIndexOrder(new BigDecimal(++order));
            relation.setParentRelationId(parent.getRelationId());
            relation.setRelationId(servicePack.getNextId());
            servicePack.getIndexRelationService().save(relation);
          }

          buildRelationTree(rs, rootNode, relation, depth + 1);
        }
      }
    } else if (node instanceof XbrlConcept) {
      List<Relationship> children = (List<Relationship>) (List) rs.getChildren(node);
      for (Relationship it : children) {
        // Relationships that lead to no concept have no index to link to, so they are skipped.
        if (it.toConcept() == null) {
          continue;
        }

        XbrlConcept itemConcept = it.toConcept();
        String qname = itemConcept.getPrefixedName();
        ImDtsConcept concept = conceptsByQName.get(qname);
        if (concept == null) {
          concept = newConcepts.get(qname);
        }

        if (concept == null) {
          continue;
        }

        ImIndexRelation relation = parent.getChild(concept.getIndexId());
        if (relation == null) {
          relation = new ImIndexRelation();
          relation.setEntryId(entryId);
          relation.setIndexId(concept.getIndexId());
          // The arc's order keeps the presentation sequence among siblings.
          relation.setIndexOrder(it.arc().getOrder());
          relation.setParentRelationId(parent.getRelationId());
          relation.setRelationId(servicePack.getNextId());

          // 如果指定了特殊标签(xlink:preferredLabel)，则取出该标签（用作显示名称）
          if (it.arc() instanceof PresentationArc) {
            PresentationArc arc = (PresentationArc) it.arc();
            String prelabel = arc.getPreferredLabel();
            // A label is stored only when the arc names a preferred role other than the standard
            // label role, and the label of that role differs from the prefixed name.
            if (!StringUtils.isEmpty(prelabel) && !"http://www.xbrl.org/2003/role/label".equals(prelabel)) {
              // TODO: 暂时只支持中文标签.
              String preferredLabel =
                  XbrlHelper.getLabel(itemConcept, rs.getOwnerDTS(), LabelView.Label, "zh", prelabel);
              if (!StringUtils.isEmpty(preferredLabel)
                  && !preferredLabel.equals(itemConcept.getPrefixedName())) {
                relation.setIndexLabel(preferredLabel);
              }
            }
          }

          servicePack.getIndexRelationService().save(relation);
        }

        // The method recurses below every child, reused or new, so relations missing deeper in the
        // tree are also added.
        buildRelationTree(rs, itemConcept, relation, depth + 1);
      }
    }
  }
}
