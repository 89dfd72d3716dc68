/*
 * Checks how reply text becomes response objects: ObjectResponse, ListResponse and PagerResponse
 * read code and msg, then map the data part onto Item through its @ApiField and @ApiListField
 * names. The last tests go below them to JSONReader and JSONValidatingReader, covering the Java
 * types they produce and how a syntax error is thrown or printed to standard output.
 */
package com.quanetia.cloud.sdk.resp;

import com.quanetia.cloud.sdk.internal.mapping.ApiField;
import com.quanetia.cloud.sdk.internal.mapping.ApiListField;
import com.quanetia.cloud.sdk.internal.parser.json.JsonConverter;
import com.quanetia.cloud.sdk.internal.util.json.ExceptionErrorListener;
import com.quanetia.cloud.sdk.internal.util.json.JSONReader;
import com.quanetia.cloud.sdk.internal.util.json.JSONValidatingReader;
import com.quanetia.cloud.sdk.internal.util.json.StdoutStreamErrorListener;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class ResponseParsingTest {

	public static class Item {
		@ApiField("name")
		public String name;
		/**
		 * No name given: the test below expects the JSON key "count" to fill this field, and a
		 * value beyond int range to stay whole.
		 */
		@ApiField
		public long count;
		@ApiField("child")
		public Item child;
		/**
		 * The list sits one level down: "tags":{"tag":[...]} fills this field with the strings of
		 * the inner array.
		 */
		@ApiField("tags")
		@ApiListField("tag")
		public List<String> tags;
	}

	@Test
	public void objectReplyMapsFieldsNestedBeansAndLists() throws Exception {
		String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"a\",\"count\":12345678901,"
				+ "\"child\":{\"name\":\"b\"},\"tags\":{\"tag\":[\"x\",\"y\"]}}}";
		ObjectResponse<Item> rsp = new ObjectResponse<Item>().toResponse(json, Item.class);
		assertEquals(Integer.valueOf(0), rsp.getCode());
		assertEquals("ok", rsp.getMsg());
		// getBody keeps the exact text that was passed in.
		assertEquals(json, rsp.getBody());
		assertEquals("a", rsp.getO().name);
		assertEquals(12345678901L, rsp.getO().count);
		assertEquals("b", rsp.getO().child.name);
		assertEquals(Arrays.asList("x", "y"), rsp.getO().tags);
		// JsonConverter maps a bare object, with no code, msg or data wrapper, straight onto Item.
		assertEquals("c", new JsonConverter().toResponse("{\"name\":\"c\"}", Item.class).name);
	}

	@Test
	public void objectReplyWithoutDataOrNotAnObject() throws Exception {
		ObjectResponse<Item> rsp = new ObjectResponse<Item>().toResponse("{\"code\":2,\"msg\":\"no\"}", Item.class);
		assertEquals(Integer.valueOf(2), rsp.getCode());
		assertNull(rsp.getO());
		// A top level that is not an object makes toResponse return null instead of throwing.
		assertNull(new ObjectResponse<Item>().toResponse("[1]", Item.class));
		assertNull(new ListResponse<Item>().toResponse("\"text\"", Item.class));
	}

	@Test
	public void listReplyDropsItemsThatAreNotObjects() throws Exception {
		// The number 5 in the list is skipped, so two items remain and "b" moves to index 1.
		ListResponse<Item> rsp = new ListResponse<Item>().toResponse(
				"{\"code\":0,\"data\":{\"list\":[{\"name\":\"a\"},5,{\"name\":\"b\"}]}}", Item.class);
		assertEquals(2, rsp.getList().size());
		assertEquals("b", rsp.getList().get(1).name);
	}

	@Test
	public void pagerReplyReadsPagingNumbers() throws Exception {
		PagerResponse<Item> rsp = new PagerResponse<Item>().toResponse(
				"{\"code\":0,\"data\":{\"pageList\":[{\"name\":\"a\"}],\"page\":2,\"size\":10,\"total\":11}}", Item.class);
		assertEquals("a", rsp.getPage().getList().get(0).name);
		assertEquals(2, rsp.getPage().getPage());
		assertEquals(10, rsp.getPage().getSize());
		assertEquals(11, rsp.getPage().getTotal());
		// Without pageList there is no page at all, even though page is given.
		assertNull(new PagerResponse<Item>().toResponse("{\"code\":0,\"data\":{\"page\":1}}", Item.class).getPage());
	}

	@Test
	public void readerGivesJsonTypes() {
		// List equality checks types too: -1.5e2 must come back as a Double, -1 as an Integer and
		// 12345678901 as a Long; the JSON escapes are undone, the unicode escape giving A, and the
		// spaces round the array are skipped.
		assertEquals(Arrays.asList(true, null, "q\"\\A\n", -1.5e2, -1, 12345678901L),
				new JSONReader().read(" [true,null,\"q\\\"\\\\\\u0041\\n\",-1.5e2,-1,12345678901] "));
	}

	@Test
	public void invalidJsonIsReportedWithItsIndex() {
		try {
			new ObjectResponse<Item>().toResponse("{\"code\" 0}", Item.class);
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof IllegalArgumentException);
			// The index counts from 0 at the opening brace: the space at 7 is skipped and the 0 at
			// 8 stands where ':' was expected.
			assertEquals("expected ':' at index 8", e.getMessage());
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The listener prints to System.out, so the stream is captured here and restored in
		// finally for the tests that follow.
		System.setOut(new PrintStream(printed));
		try {
			assertNull(new JSONValidatingReader(new StdoutStreamErrorListener()).read("[1,]"));
		} finally {
			System.setOut(out);
		}
		// The printed text has no line ending and read returns null instead of throwing; index 3
		// is the ']' after the trailing comma.
		assertEquals("unexpected character ']' at index 3", printed.toString());
		assertNotNull(new JSONValidatingReader(new ExceptionErrorListener()).read("[1]"));
	}
}
