/*
 * Calls the data-source and scheme-order services directly rather than over HTTP. Sources are
 * saved under tenant T5 and listed, counted and filtered by name and type; DB and Excel details
 * are stored under a source's id. Scheme orders carry a fetchOrder JSON text that getSchemes
 * parses into ImDataScheme objects. Fields left out of that JSON stay null rather than false.
 */
package net.obsavex.fusion.data.scheme;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

import net.obsavex.fusion.data.api.DataSourceType;
import net.obsavex.fusion.data.model.ImDataScheme;
import net.obsavex.fusion.data.model.ImDataSchemeOrder;
import net.obsavex.fusion.data.model.ImDataSource;
import net.obsavex.fusion.data.model.ImDsDb;
import net.obsavex.fusion.data.model.ImDsExcel;
import net.obsavex.fusion.data.service.ImDataSourceService;
import net.obsavex.fusion.data.service.ImSchemeOrderService;
import net.obsavex.fusion.data.service.ImServicePack;

/** J30 and J31 through the services the program wires, as the import and DataBuilder call them. */
/* MockMvc is not used here; the annotation keeps the one context the other test classes share. */
@SpringBootTest
@AutoConfigureMockMvc
class SourceAndOrderServicesTest {

	@Autowired
	private ImServicePack pack;

	/**
	 * Every source gets tenant T5, and the list and count calls below filter by that tenant.
	 */
	private ImDataSource source(String id, String name, DataSourceType type) {
		ImDataSource source = new ImDataSource();
		source.setSourceId(id);
		source.setSourceName(name);
		source.setSourceType(type);
		source.setTenantId("T5");
		pack.getImDataSourceService().save(source);
		return source;
	}

	@Test
	void j30SourcesAreListedCountedAndReadWithTheirDbAndExcelDetails() {
		ImDataSourceService sources = pack.getImDataSourceService();
		source("DS5-1", "库一", DataSourceType.DB);
		source("DS5-2", "表二", DataSourceType.EXCEL);
		source("DS5-3", "库三", DataSourceType.DB);
		// With page 1, a limit of 1 returns one source, while a limit of 0 returns both DB
		// sources, as the next assertion shows.
		assertThat(sources.getImDataList(null, DataSourceType.DB, "T5", 1, 1)).hasSize(1);
		assertThat(sources.getImDataList(null, DataSourceType.DB, "T5", 1, 0)).extracting(ImDataSource::getSourceId)
				.containsExactlyInAnyOrder("DS5-1", "DS5-3");
		assertThat(sources.getCount(null, DataSourceType.DB, "T5")).isEqualTo(2);
		// A name filter with a null type counts only the Excel source.
		assertThat(sources.getCount("表二", null, "T5")).isEqualTo(1);
		assertThat(sources.getImDataList("表二", null, "T5", 1, 10)).extracting(ImDataSource::getSourceType)
				.containsExactly(DataSourceType.EXCEL);
		assertThat(sources.getByDataSourceId("DS5-3").getSourceName()).isEqualTo("库三");
		assertThat(sources.getByDataSourceId("DS5-none")).isNull();

		ImDsDb db = new ImDsDb();
		db.setSourceId("DS5-1");
		db.setJdbcDriver("org.h2.Driver");
		db.setJdbcUrl("jdbc:h2:mem:other");
		// DB details are stored under the source id; DS5-2 has none, so the lookup for it gives
		// null.
		pack.getImDsDbService().save(db);
		assertThat(pack.getImDsDbService().getByDsDbSourceId("DS5-1").getJdbcUrl()).isEqualTo("jdbc:h2:mem:other");
		assertThat(pack.getImDsDbService().getByDsDbSourceId("DS5-2")).isNull();

		ImDsExcel excel = new ImDsExcel();
		excel.setSourceId("DS5-2");
		excel.setColumnMapping("A=STOCK_CODE");
		// The mapping content is stored as bytes and compared after decoding it again as UTF-8.
		excel.setExcelMapContent("映射".getBytes(StandardCharsets.UTF_8));
		pack.getImDsExcelService().save(excel);
		ImDsExcel read = pack.getImDsExcelService().getById("DS5-2");
		assertThat(read.getColumnMapping()).isEqualTo("A=STOCK_CODE");
		assertThat(new String(read.getExcelMapContent(), StandardCharsets.UTF_8)).isEqualTo("映射");
		pack.getImDsExcelService().delete(read);
		assertThat(pack.getImDsExcelService().getById("DS5-2")).isNull();
	}

	@Test
	void j31OrdersAreReadBySchemeAndIdsParsedAndDeletedBySchemeId() {
		ImSchemeOrderService orders = pack.getImSchemeOrderService();
		// Three orders share one scheme id and the same fetchOrder, which lists scheme A with a
		// code and two flags and scheme B with two other flags.
		String[] ids = { "ORD5-1", "ORD5-2", "ORD5-3" };
		for (String id : ids) {
			ImDataSchemeOrder order = new ImDataSchemeOrder();
			order.setOrderId(id);
			order.setSchemeId("ORD5-S");
			order.setFetchOrder("[{\"schemeId\":\"A\",\"schemeCode\":\"CA\",\"overrideEmpty\":true,\"overrideNull\":false},"
					+ "{\"schemeId\":\"B\",\"overrideValue\":true,\"removeExtraTuples\":true}]");
			orders.save(order);
		}
		// With a page size of 2, page 2 holds only the third of the three orders.
		assertThat(orders.getSchemeOrderList("ORD5-S", 1, 1000)).hasSize(3);
		assertThat(orders.getSchemeOrderList("ORD5-S", 2, 2)).hasSize(1);
		// An unknown id is skipped rather than causing a failure.
		assertThat(orders.getSchemeOrderListByIds(Arrays.asList("ORD5-1", "ORD5-3", "ORD5-none")))
				.extracting(ImDataSchemeOrder::getOrderId).containsExactlyInAnyOrder("ORD5-1", "ORD5-3");

		// In the parsed schemes, a flag not named in the JSON reads as null, and an order with no
		// fetchOrder has no schemes.
		ImDataScheme[] schemes = orders.getById("ORD5-2").getSchemes();
		assertThat(schemes).extracting(ImDataScheme::getSchemeId).containsExactly("A", "B");
		assertThat(schemes).extracting(ImDataScheme::getSchemeCode).containsExactly("CA", null);
		assertThat(schemes).extracting(ImDataScheme::getOverrideEmpty).containsExactly(true, null);
		assertThat(schemes).extracting(ImDataScheme::getOverrideNull).containsExactly(false, null);
		assertThat(schemes).extracting(ImDataScheme::getOverrideValue).containsExactly(null, true);
		assertThat(schemes).extracting(ImDataScheme::getRemoveExtraTuples).containsExactly(null, true);
		assertThat(new ImDataSchemeOrder().getSchemes()).isNull();

		// Deleting by scheme id removes all three orders, so a lookup by one of their ids is empty
		// too.
		orders.deleteBySchemeId("ORD5-S");
		assertThat(orders.getSchemeOrderList("ORD5-S", 1, 1000)).isEmpty();
		assertThat(orders.getSchemeOrderListByIds(Collections.singletonList("ORD5-1"))).isEmpty();
	}
}
