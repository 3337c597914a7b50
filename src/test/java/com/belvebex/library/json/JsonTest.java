package com.belvebex.library.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvebex.library.json.number.StringNumber;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.parser.TypeToken;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonWriter;
import com.drarenix.park.bean.AreaInfoBean;
import com.drarenix.park.bean.ChatItemBean;
import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.bean.TypeItemBean;
import com.drarenix.park.bean.TypeListBean;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

public class JsonTest {

	private static String write(TypeToken<?> token, Object value) throws Exception {
		StringWriter out = new StringWriter();
		((TypeParser) ParserRegistry.getInstance().getParser(token)).write(new JsonWriter(out), value);
		return out.toString();
	}

	private static Object read(Class<?> type, String json) throws Exception {
		return ParserRegistry.getInstance().getParser(TypeToken.get(type)).read(new JsonStreamReader(new StringReader(json)));
	}

	@Test
	public void parsesServerAnswerIntoBeans() throws Exception {
		TypeListBean types = JSON.parseObject("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"a\":[1,true,null]},"
				+ "\"list\":[{\"id\":1,\"title\":\"Audi\",\"logo\":{\"x\":[1,{}]}},{\"id\":\"2\",\"title\":\"\\u5965\\u8fea \\\"A4\\\"\"}],"
				+ "\"extra\":[{\"list\":null}]}", TypeListBean.class);
		assertTrue(types.isSuccess());
		assertEquals("ok", types.getStatusInfo());
		assertEquals("{\"a\":[1,true,null]}", types.getResultData());
		assertEquals(2, types.getList().size());
		assertEquals("1", types.getList().get(0).getId());
		assertEquals("奥迪 \"A4\"", types.getList().get(1).getTitle());

		RegionItemBean refused = JSON.parseObject("{\"code\":401,\"msg\":\"拒绝\"}", RegionItemBean.class);
		assertEquals(401, refused.getStatusCode());
		assertFalse(refused.isSuccess());
		assertNull(refused.getId());

		AreaInfoBean area = JSON.parseObject("{\"code\":200,\"status\":\"2\",\"surplus_stop\":5,\"often\":\"1\",\"title\":null}", AreaInfoBean.class);
		assertTrue(area.isSuccess());
		assertEquals("5", area.getLaveStop());
		assertEquals("1", area.getIsFavorite());
		assertEquals("2", area.getStatus());
	}

	@Test
	public void setsValuesThroughSetters() throws Exception {
		ChatItemBean chat = JSON.parseObject("{\"last_receive\":86400,\"new_msg_count\":3}", ChatItemBean.class);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(86400000L)), chat.getLastReceive());
		assertEquals("3", chat.getNewMsgCount());
	}

	@Test
	public void readsJsonObjectAndArray() throws Exception {
		JsonObject object = JSON.parseObject("{a='x'; b=[1.5e3,,-2] , \"c\" : TRUE,d:null,e:{}}", JsonObject.class);
		assertEquals("x", object.get("a"));
		JsonArray array = (JsonArray) object.get("b");
		assertEquals(3, array.length());
		assertEquals(1500.0, ((StringNumber) array.get(0)).doubleValue(), 0);
		assertNull(array.get(1));
		assertEquals(-2L, ((Number) array.get(2)).longValue());
		assertEquals(true, object.get("c"));
		assertEquals("{\"a\":\"x\",\"b\":[1.5e3,null,-2],\"c\":true,\"d\":null,\"e\":{}}", object.toString());

		StringBuilder deep = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			deep.insert(0, '[').append(']');
		}
		assertEquals(deep.toString(), JSON.parseObject(deep.toString(), JsonArray.class).toString());
	}

	@Test
	public void writesAndReadsBack() throws Exception {
		TypeToken<LinkedHashMap<Thread.State, ArrayList<TypeItemBean>>> token =
				new TypeToken<LinkedHashMap<Thread.State, ArrayList<TypeItemBean>>>() {};
		ArrayList<TypeItemBean> items = new ArrayList<>();
		items.add(new TypeItemBean("7", "tab\t\"quote\" \\ 中"));
		items.add(null);
		items.add(new TypeItemBean(null, "\u0001"));
		LinkedHashMap<Thread.State, ArrayList<TypeItemBean>> map = new LinkedHashMap<>();
		map.put(Thread.State.NEW, items);
		map.put(Thread.State.BLOCKED, null);

		String text = write(token, map);
		LinkedHashMap<Thread.State, ArrayList<TypeItemBean>> back =
				ParserRegistry.getInstance().getParser(token).read(new JsonStreamReader(new StringReader(text)));
		assertEquals(map.keySet(), back.keySet());
		assertEquals("tab\t\"quote\" \\ 中", back.get(Thread.State.NEW).get(0).getTitle());
		assertNull(back.get(Thread.State.NEW).get(1));
		assertEquals(text, write(token, back));
	}

	@Test
	public void keepsDefaultsAndRejectsMismatches() throws Exception {
		RegionItemBean bean = JSON.parseObject("{\"code\":null,\"name\":\"x\"}", RegionItemBean.class);
		assertEquals(0, bean.getStatusCode());
		assertEquals("x", bean.getName());
		assertNull(JSON.parseObject("null", TypeListBean.class));

		String[] bad = {"", "{\"code\":1", "{\"code\" 1}", "{\"list\":[{} {}]}", "{\"msg\":\"abc", "{\"msg\":\"\\u12\"}", "{,}",
				"{\"code\":1.5}", "{\"list\":\"abc\"}", "{\"list\":[\"abc\"]}", "{\"code\":{}}"};
		for (String text : bad) {
			try {
				JSON.parseObject(text, TypeListBean.class);
				fail(text);
			} catch (JsonException expected) {
			}
		}
	}

	@Test
	public void tokensOfOneTypeAreEqual() {
		Set<TypeToken<?>> seen = new HashSet<>();
		seen.add(new TypeToken<ArrayList<TypeItemBean>>() {});
		assertTrue(seen.contains(new TypeToken<ArrayList<TypeItemBean>>() {}));
		assertFalse(seen.contains(new TypeToken<ArrayList<String>>() {}));
	}

	@Test
	public void aRawCollectionLeavesItsParameterizedFormsTheirElementType() throws Exception {
		read(LinkedList.class, "[]");
		LinkedList<TypeItemBean> list = ParserRegistry.getInstance().getParser(new TypeToken<LinkedList<TypeItemBean>>() {})
				.read(new JsonStreamReader(new StringReader("[{\"id\":1}]")));
		assertEquals("1", list.get(0).getId());
	}

	@Test
	public void numbersAreReadExactlyOrRejected() throws Exception {
		assertEquals(1234567890123456789L, read(long.class, "1234567890123456789"));
		for (Object[] wide : new Object[][] {{short.class, "70000"}, {byte.class, "300"}}) {
			try {
				read((Class<?>) wide[0], (String) wide[1]);
				fail(wide[0] + " " + wide[1]);
			} catch (JsonException expected) {
			}
		}
	}
}
