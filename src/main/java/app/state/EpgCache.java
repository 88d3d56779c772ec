package app.state;

import android.util.SparseArray;

import app.content.ImageSize;
import app.image.ImageCache;
import app.result2.ApiAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.EpgResponse;

/**
 * EpgCache keeps a record of which EPGs have been previously loaded from the
 * server.
 * 
 * It will clean itself when the data is supposed to have expired.
 * 
 */
public abstract class EpgCache {
	/**
	 * Per-channel EPG lists keyed by channel ID. Merging, gap filling and lookups all assume each
	 * list is sorted by start time.
	 */
	private static final SparseArray epgByChannel;
	/**
	 * 172800000 ms is 48 hours; the same period is reapplied in clearExpired and reset.
	 */
	private static long cacheExpiry = System.currentTimeMillis() + 172800000L;
	private static EpgLoader loader;

	/**
	 * Cached EPG lists, keyed by channel ID.
	 */
	static {
		epgByChannel = new SparseArray();
	}

	static void setLoader(EpgLoader value) {
		loader = value;
	}

	/**
	 * Walks the sorted list from the position's start to its end, both inclusive. Where nothing is
	 * cached it inserts filler EPGs with fields 15, and it ORs fields into the cached EPGs it
	 * passes. Does nothing if the position does not cover this channel.
	 */
	private static void fillChannelGaps(int channelId, EpgPosition position, ArrayList<Epg> channelEpgs, int fields) {
		if (!(position).getChannelIds().contains(channelId)) {
			return;
		}

		long tryStart = (position).getStart();

		// Go through EPGs to find gaps
		int i;
		// Each pass either inserts a filler or moves tryStart to an EPG's end, so the loop ends
		// once tryStart passes the position end. Because the bound is inclusive, a position with
		// equal start and end still yields one EPG.
		for (i = 0; tryStart <= (position).getEnd(); i++) {
			// Check if all cached EPGs have been passed
			if (i >= channelEpgs.size()) {
				// Had already added all EPGs, create a new filler EPG
				Epg fakeEpg = new Epg(15);
				fakeEpg.setChannelId(channelId);
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(tryStart);

				// For the first filler, round down to the start of the hour
				if (i == 0) {
					cal.set(Calendar.MILLISECOND, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MINUTE, 0);
				}

				// Set begin hour
				fakeEpg.setStart(cal.getTimeInMillis());

				// Set end time to next hour
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				// Example: a first filler at 10:20 starts at 10:00 and ends at 11:00. A later
				// filler at 10:20 keeps its start, and 10:20 plus one hour passes 11:00, so it
				// ends at 12:00. Non-first fillers thus last from one hour to just under two.
				cal.add(Calendar.HOUR, 1);

				// Check for too short fake EPG
				if (fakeEpg.getStart() + 3600000L > cal.getTimeInMillis()) {
					cal.add(Calendar.HOUR, 1);
				}

				// Set end time
				fakeEpg.setEnd(cal.getTimeInMillis());
				channelEpgs.add(fakeEpg);

				// Set next loop try start to next hour
				tryStart = cal.getTimeInMillis();
			} else {
				if (tryStart < channelEpgs.get(i).getStart()) {
					// Gap between two EPGs, create a new one

					Epg fakeEpg = new Epg(15);
					fakeEpg.setChannelId(channelId);

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(tryStart);

					// For the first filler, round down to the start of the hour
					if (i == 0) {
						cal.set(Calendar.MILLISECOND, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MINUTE, 0);
					}

					// Set begin hour
					fakeEpg.setStart(cal.getTimeInMillis());

					// Set end time to next hour
					cal.set(Calendar.MILLISECOND, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.add(Calendar.HOUR, 1);

					// Check for too short fake EPG
					if (fakeEpg.getStart() + 3600000L > cal.getTimeInMillis()) {
						cal.add(Calendar.HOUR, 1);
					}

					// Set end time
					fakeEpg.setEnd(Math.min(cal.getTimeInMillis(), channelEpgs.get(i).getStart()));

					// Inserted before the EPG at i, so the next pass sees that EPG at i+1, with
					// tryStart at the filler's end, which is clamped to its start.
					channelEpgs.add(i, fakeEpg);

					// Set next loop try start to end of filler
					tryStart = fakeEpg.getEnd();
				} else if (tryStart >= channelEpgs.get(i).getStart()) {
					if (tryStart < channelEpgs.get(i).getStart()) {
						// This should never happen
						throw new RuntimeException("ENDLESS LOOP WHEN ADDING EPG");
					}

					channelEpgs.get(i).setFields(channelEpgs.get(i).getFields() | fields);
					// max keeps tryStart from moving backwards when a cached EPG ends before the
					// current try point.
					tryStart = Math.max(tryStart, channelEpgs.get(i).getEnd());
				}
			}
		}
	}

	/**
	 * Apply the freshly fetched EPGs to the cache.
	 * 
	 * @param freshEpgs
	 *            Fresh EPGs fetched from the server.
	 * @param positions
	 *            Positions containing channelIds and timestamps.
	 * @param fetchFields
	 *            Fields that were fetched for the EPGs.
	 */
	public static synchronized void updateCache(SparseArray freshEpgs, ArrayList<EpgPosition> positions, int fetchFields) {
		// Bit 2 set in fetchFields means bookmarks of replaced EPGs are not carried over. An image
		// size in the flags likewise means images are not carried over.
		boolean skipBookmarks = (fetchFields & 2) != 0;
		boolean skipImages = ImageSize.fromFlags(fetchFields) != null;

		ArrayList<Integer> bookmarkTypesToFetch = new ArrayList<Integer>();
		HashSet<Integer> channelIds = new HashSet<Integer>();

		// Without positions, only channels in the fresh data are touched. With positions, every
		// covered channel is touched and gets fillers even if nothing fresh arrived for it.
		if (positions == null) {
			for (int i = 0; i < freshEpgs.size(); i++) {
				channelIds.add(freshEpgs.keyAt(i));
			}
		} else {
			for (EpgPosition position : positions) {
				channelIds.addAll(position.getChannelIds());
			}
		}

		for (int channelId : channelIds) {
			// Make sure we have an array for this channel
			if (epgByChannel.get(channelId) == null) {
				epgByChannel.put(channelId, new ArrayList<Epg>());
			}

			ArrayList<Epg> channelEpgs = (ArrayList<Epg>) epgByChannel.get(channelId);
			ArrayList<Bookmark> bookmarksToApply = skipBookmarks ? null : new ArrayList<Bookmark>();
			ImageCache images = skipImages ? null : new ImageCache();

			// Remove overlapping old EPGs
			if (freshEpgs.get(channelId) != null) {
				// Without positions, a cached EPG is dropped when its start or end falls inside
				// any fresh EPG. A cached EPG that fully contains a fresh one passes this test and
				// is removed in the merge below instead.
				if (positions == null) {
					Iterator<Epg> epgIterator = channelEpgs.iterator();
					while (epgIterator.hasNext()) {
						Epg epg = epgIterator.next();

						for (Epg epgUpdate : (ArrayList<Epg>) freshEpgs.get(channelId)) {
							if ((epg.getStart() >= epgUpdate.getStart() && epg.getStart() < epgUpdate.getEnd()) || (epg.getEnd() > epgUpdate.getStart() && epg.getEnd() <= epgUpdate.getEnd())) {
								// Remember bookmarks so that they will be stored
								if (!skipBookmarks && epg.getBookmarks() != null) {
									bookmarksToApply.addAll(epg.getBookmarks());
								}

								if (!skipImages && epg.getImage() != null) {
									images.put(epg.getStart(), epg.getImage());
								}

								epgIterator.remove();
								break;
							}
						}
					}
				} else {
					// With positions, every cached EPG whose start or end falls inside a requested
					// window is dropped, not only those a fresh EPG overlaps.
					for (EpgPosition position : positions) {
						if (position.getChannelIds().contains(channelId)) {
							Iterator<Epg> epgIterator = channelEpgs.iterator();
							while (epgIterator.hasNext()) {
								Epg epg = epgIterator.next();

								if ((epg.getStart() >= position.getStart() && epg.getStart() < position.getEnd()) || (epg.getEnd() > position.getStart() && epg.getEnd() <= position.getEnd())) {
									// Remember bookmarks so that they will be stored
									if (!skipBookmarks && epg.getBookmarks() != null) {
										bookmarksToApply.addAll(epg.getBookmarks());
									}

									if (!skipImages && epg.getImage() != null) {
										images.put(epg.getStart(), epg.getImage());
									}

									epgIterator.remove();
								}
							}
						}
					}
				}

				// Merge new EPGs into list
				ListIterator<Epg> epgIterator = channelEpgs.listIterator();
				// One iterator is shared by all fresh EPGs, so they must arrive sorted by start.
				// The cursor only moves forward and never revisits earlier cached entries.
				Epg lastAddedEpg = null;
				for (Epg freshEpg : (ArrayList<Epg>) freshEpgs.get(channelId)) {
					// Only adjacent fresh EPGs with the same start are skipped; duplicates further
					// apart are both inserted.
					if (lastAddedEpg != null && lastAddedEpg.getStart() == freshEpg.getStart()) {
						// Don't add the EPG twice
						continue;
					}

					if (freshEpg.getBookmarks() != null) {
						for (Bookmark b : freshEpg.getBookmarks()) {
							if (!bookmarkTypesToFetch.contains(b.getTypeId())) {
								bookmarkTypesToFetch.add(b.getTypeId());
							}
						}
					}

					while (epgIterator.hasNext()) {
						Epg cachedEpg = epgIterator.next();

						// A cached EPG starting at or before the fresh one is removed if still
						// running at the fresh start, otherwise skipped. One starting later is
						// removed if it overlaps; if not, the scan stops so the fresh EPG goes in
						// front of it.
						if (freshEpg.getStart() >= cachedEpg.getStart()) {
							if (freshEpg.getStart() < cachedEpg.getEnd()) {
								// Remember bookmarks so that they will be stored
								if (!skipBookmarks && cachedEpg.getBookmarks() != null) {
									bookmarksToApply.addAll(cachedEpg.getBookmarks());
								}

								if (!skipImages && cachedEpg.getImage() != null) {
									images.put(cachedEpg.getStart(), cachedEpg.getImage());
								}

								epgIterator.remove();
							}
						} else {
							if (freshEpg.getEnd() <= cachedEpg.getStart()) {
								// Insert freshEpg before
								epgIterator.previous();
								break;
							} else {
								// Remember bookmarks so that they will be stored
								if (!skipBookmarks && cachedEpg.getBookmarks() != null) {
									bookmarksToApply.addAll(cachedEpg.getBookmarks());
								}

								if (!skipImages && cachedEpg.getImage() != null) {
									images.put(cachedEpg.getStart(), cachedEpg.getImage());
								}

								epgIterator.remove();
							}
						}
					}

					// The fresh EPG's fields are replaced by fetchFields, not merged with those of
					// an entry it replaced.
					freshEpg.setFields(fetchFields);
					epgIterator.add(freshEpg);
					lastAddedEpg = freshEpg;
				}
			}

			// Fill gaps between EPGs
			if (positions != null) {
				for (EpgPosition position : positions) {
					fillChannelGaps(channelId, position, channelEpgs, fetchFields);
				}
			}

			// Store remembered bookmarks
			if (!skipBookmarks) {
				// The walk below assumes this ordering is by ascending timestamp, since it stops
				// at the first bookmark beyond an EPG's end.
				Collections.sort(bookmarksToApply);
	
				for (Epg epg : channelEpgs) {
					// A bookmark goes to an EPG when its timestamp lies in [start, end], both
					// inclusive, and the EPG came without bookmarks of its own (a fresh one holds
					// them already). Bookmarks before the EPG's start are removed and lost.
					boolean ownBookmarks = epg.isContainsBookmarks();
					while (bookmarksToApply.size() > 0) {
						if (bookmarksToApply.get(0).getTimestamp() > epg.getEnd()) {
							// Check next program
							break;
						} else {
							Bookmark bookmark = bookmarksToApply.remove(0);
							if (bookmark.getTimestamp() >= epg.getStart() && !ownBookmarks) {
								epg.addBookmark(bookmark);
							}
						}
					}
	
					if (bookmarksToApply.size() == 0) {
						break;
					}
				}
			}

			if (!skipImages) {
				for (int i = 0; i < channelEpgs.size(); i++) {
					Epg epg = channelEpgs.get(i);
					// Images are restored only onto an EPG whose start equals, to the millisecond,
					// that of the EPG they came from.
					ApiImage image = (ApiImage) images.get(epg.getStart());
					if (image != null) {
						epg.setImage(image);
					}
				}
			}
		}
		
		onUpdated();
		
		// Fetch graphics for retrieved bookmarks
		ApiClient.getBookmarkGraphics(bookmarkTypesToFetch, null);
	}
	
	private static void onUpdated() {
	}

	/**
	 * Clean expired data.
	 */
	public static synchronized void clearExpired() {
		// Expiry is checked only when this is called; nothing clears the cache on its own.
		if (cacheExpiry < System.currentTimeMillis()) {
			// Clear as EPG is expired
			epgByChannel.clear();
			cacheExpiry = System.currentTimeMillis() + 172800000L;
		}
	}

	/**
	 * Builds the request window for getEpgAtOffset and inserts fields-0 fillers into epgs at once,
	 * so placeholders exist before the load returns. Without a current program, index 2 asks for
	 * startTime to startTime+3h, index -2 for startTime-3h to startTime, and index 0 for the
	 * instant startTime.
	 */
	public static ArrayList<EpgPosition> createPositions(int currentNowIndex, int index, long startTime, ArrayList<Epg> epgs, int targetEpgIndex, int channelId) {
		long targetStart = 0;
		long targetEnd = 0;

		if (currentNowIndex == -1) {
			// If there is no current playing program, request the hours around the start time
			if (index > 0) {
				targetStart = startTime;
				targetEnd = startTime + ((Math.abs(index) + 1) * 3600000L);
			} else if (index >= 0) {
				targetStart = startTime;
				targetEnd = startTime;
			} else {
				targetStart = startTime - ((Math.abs(index) + 1) * 3600000L);
				targetEnd = startTime;
			}
		} else {
			if (targetEpgIndex >= 0) {
				if (targetEpgIndex > 0) {
					targetStart = epgs.get(epgs.size() - 1).getEnd();
					// Example: with 5 cached EPGs and target 7, this asks for 7-4 = 3 hours after
					// the last EPG's end.
					targetEnd = targetStart + ((targetEpgIndex - (epgs.size() - 1)) * 3600000L);
				} else {
					targetStart = 0;
					targetEnd = 0;
				}
			} else {
				targetStart = epgs.get(0).getStart();
				targetEnd = targetStart;
				// Example: target -2 asks for the 3 hours before the first cached EPG's start.
				targetStart += ((targetEpgIndex - 1) * 3600000L);
			}
		}

		// Fetch data for the hours returned
		ArrayList<EpgPosition> requestData = EpgPosition.get(channelId, targetStart, targetEnd);

		// Add fake EPGs for all gaps
		fillChannelGaps(channelId, requestData.get(0), epgs, 0);

		return requestData;
	}

	/**
	 * Returns a list with EPGs for the specified channel or an empty list.
	 * Loads missing data if 'load' is set to true.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param startTime
	 *            Timestamp
	 * @param endTime
	 *            Timestamp
	 * @param load
	 *            Set load to true to load missing data
	 * @return EPGs for the requested time, or an empty list if not available
	 */
	public static synchronized ArrayList<Epg> getEpgs(int channelId, long startTime, long endTime, boolean load) {
		return getEpgsWithListener(channelId, startTime, endTime, load, null);
	}

	/**
	 * Returns a list with EPGs for the specified channel or an empty list.
	 * Loads missing data if 'load' is set to true.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param startTime
	 *            Timestamp
	 * @param endTime
	 *            Timestamp
	 * @param load
	 *            Set load to true to load missing data
	 * @param listener EpgListener
	 * @return EPGs for the requested time, or an empty list if not available
	 */
	public static synchronized ArrayList<Epg> getEpgsWithListener(int channelId, long startTime, long endTime, boolean load, EpgListener listener) {
		// Create output list
		ArrayList<Epg> epgOutput = new ArrayList<Epg>();

		// Get the list for this channel, if any
		ArrayList<Epg> channelEpgs = (ArrayList<Epg>) epgByChannel.get(channelId);

		// Check for the requested EPGs
		// The window is held from startTime up to coveredUntil without a gap.
		long coveredUntil = startTime;
		if (channelEpgs != null) {
			// Relies on sorted order. An EPG ending exactly at startTime or starting exactly at
			// endTime is included, and the scan stops at the first one starting later.
			for (Epg epg : channelEpgs) {
				if (epg.getEnd() < startTime) {
					// EPG has already finished
					continue;
				}
				if (epg.getStart() > endTime) {
					// EPG starts after the period of interest
					break;
				}

				epgOutput.add(epg);
				if (epg.getStart() <= coveredUntil) {
					coveredUntil = Math.max(coveredUntil, epg.getEnd());
				}
			}
		}

		if (load) {
			// A load starts when the cache does not hold the whole window and no loader is
			// running; otherwise the request is dropped and the listener is not called. With the
			// whole window cached the listener is called synchronously.
			if (coveredUntil < endTime) {
				if (loader == null || !loader.isActive()) {
					loader = new EpgLoader(EpgPosition.get(channelId, startTime, endTime), 0, listener);
					loader.execute();
				}
			} else if (listener != null) {
				listener.onEpgsLoaded(epgOutput);
			}
		}

		return epgOutput;
	}

	/**
	 * Returns the EPG active at the given timestamp for the channel with the
	 * specified ID, or null if no data is available. Returns data from the
	 * cache and loads missing data from the server if necessary.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param startTime
	 *            Timestamp
	 * @return EPG for the requested time, or null if not available
	 */
	public static Epg getEpg(int channelId, long startTime) {
		return getEpgAsync(channelId, startTime, null);
	}

	/**
	 * Returns the EPG active at the given timestamp for the channel with the
	 * specified ID, or null if no data is available. Returns data from the
	 * cache and loads missing data from the server if requested.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param timestamp
	 *            Timestamp
	 * @param listener
	 *            EpgListener
	 * @return EPG for the requested time, or null if not available
	 */
	private static synchronized Epg findEpg(int channelId, long timestamp, int fields, boolean load, EpgListener listener) {
		// Get the list for this channel, if any
		ArrayList<Epg> channelEpgs = (ArrayList<Epg>) epgByChannel.get(channelId);

		// Check for the requested EPG
		if (channelEpgs != null) {
			for (Epg epg : channelEpgs) {
				// Start is inclusive, end exclusive, and the EPG must have loaded the requested
				// fields.
				if (timestamp >= epg.getStart() && timestamp < epg.getEnd() && epg.hasLoaded(fields)) {
					// Report result to listener
					if (listener != null) {
						List<Epg> result = new ArrayList<Epg>();
						result.add(epg);
						listener.onEpgsLoaded(result);
					}

					return epg;
				}
			}
		}

		if (load) {
			// Only one loader runs at a time. If one is busy the listener gets null at once;
			// otherwise it later receives the whole response list, not a single EPG.
			if (loader == null || !loader.isActive()) {
				EpgLoader task = new EpgLoader(EpgPosition.get(channelId, timestamp, timestamp), fields, listener);
				loader = task;
				task.execute();
			} else if (listener != null) {
				listener.onEpgsLoaded(null);
			}
		}

		return null;
	}

	/**
	 * Returns the EPG active at the given timestamp for the channel with the
	 * specified ID, or null if no data is available. Returns data from the
	 * cache and loads missing data from the server if necessary.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param timestamp
	 *            Timestamp
	 * @param listener
	 *            EpgListener
	 * @return EPG for the requested time, or null if not available
	 */
	public static Epg getEpgAsync(int channelId, long timestamp, EpgListener listener) {
		return findEpg(channelId, timestamp, 0, true, listener);
	}

	/**
	 * Returns the EPG active at the given timestamp for the channel with the
	 * specified ID, or null if no data is available. Returns data from the
	 * cache and optionally loads missing data from the server if necessary.
	 * 
	 * @param channelId
	 *            ID as used by the server
	 * @param timestamp
	 *            Timestamp
	 * @param load Load missing data
	 * @return EPG for the requested time, or null if not available
	 */
	public static Epg getCachedEpg(int channelId, long timestamp, boolean load) {
		return findEpg(channelId, timestamp, 0, load, null);
	}

	/**
	 * Returns an EPG relative to the one at the given timestamp, or null if no
	 * data is loadable.
	 * 
	 * @param channelId the channel to search
	 * @param offset Offset to return an EPG for
	 * @param startTime the timestamp to start from
	 */
	public static synchronized Epg getEpgAtOffset(int channelId, int offset, long startTime) {
		// Make sure a list exists for this channel
		if (epgByChannel.get(channelId) == null) {
			epgByChannel.put(channelId, new ArrayList<Epg>());
		}

		ArrayList<Epg> channelEpgs = (ArrayList<Epg>) epgByChannel.get(channelId);

		// Locate the current playing program, if any
		int currentNowIndex = -1;
		for (int i = 0; i < channelEpgs.size(); i++) {
			if (channelEpgs.get(i).getStart() <= startTime && channelEpgs.get(i).getEnd() > startTime) {
				currentNowIndex = i;
				break;
			}
		}

		// Find previous and next EPGs
		int targetEpgIndex = currentNowIndex + offset;
		if (currentNowIndex == -1 || targetEpgIndex < 0 || targetEpgIndex >= channelEpgs.size()) {
			// No current playing program or target EPG out of range, load data

			// Create positions array
			ArrayList<EpgPosition> requestData = createPositions(currentNowIndex, offset, startTime, channelEpgs, targetEpgIndex, channelId);

			// Load new data
			if (loader == null || !loader.isActive()) {
				// No request is made while another loader is active.
				loader = new EpgLoader(requestData, 2);
				loader.execute();
			}

			// Find currently playing program again
			for (int i = 0; i < channelEpgs.size(); i++) {
				if (channelEpgs.get(i).getStart() <= startTime && channelEpgs.get(i).getEnd() > startTime) {
					currentNowIndex = i;
					break;
				}
			}

			// The rescan can succeed at once because createPositions already inserted fillers, so
			// the returned EPG may be a placeholder.
			targetEpgIndex = currentNowIndex + offset;

			if (targetEpgIndex >= 0 && targetEpgIndex < channelEpgs.size()) {
				// Retrieved target program, return it
				return channelEpgs.get(targetEpgIndex);
			}
		} else if (targetEpgIndex >= 0 && targetEpgIndex < channelEpgs.size()) {
			// Retrieved target program, return it
			return channelEpgs.get(targetEpgIndex);
		}

		// No data available
		return null;
	}

	/**
	 * If available: return the epg at the requested offset. If not, return the one closest to the requested offset. If nothing is available (anymore), return null.
	 * 
	 * @param channelId the channel to search
	 * @param offset EPG offset from current
	 * @param startTime the timestamp to start from
	 */
	public static Epg getNearbyEpg(int channelId, int offset, long startTime) {
		Epg epg = getEpgAtOffset(channelId, offset, startTime);

		if (epg == null && offset != 0) {
			// Steps one toward zero per miss: offset 3 tries 3, 2, 1, then 0. Each miss may start
			// a load and insert fillers.
			return getNearbyEpg(channelId, offset < 0 ? offset + 1 : offset - 1, startTime);
		}

		return epg;
	}

	/**
	 * Reset and clear cache.
	 */
	public static synchronized void reset() {
		// Set next reset date
		cacheExpiry = System.currentTimeMillis() + 172800000L;

		// Clear cache array
		epgByChannel.clear();
	}

	/**
	 * Loads a timeframe for the active channels.
	 * 
	 * @param channelIds
	 *            List of channel IDs to preload.
	 */
	public static synchronized void preloadEpgs(ArrayList<Integer> channelIds) {
		if (loader == null || !loader.isActive()) {
			// Window is two hours either side of now for all given channels; the whole call is
			// skipped while a loader is active.
			ArrayList<EpgPosition> requestData = EpgPosition.get(channelIds, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2), System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2));

			loader = new EpgLoader(requestData, 15);
			loader.execute();
		}
	}

	/**
	 * Applies the bookmarks to the currently loaded EPGs.
	 * 
	 * Bookmarks that were previously available but are now missing are cleared
	 * from the EPGs as well.
	 * 
	 * @param channelId
	 *            Bookmarks channel.
	 * @param timestamp
	 *            Selected timestamp.
	 * @param minMinutes
	 *            Number of programs before the selected one.
	 * @param maxMinutes
	 *            Number of programs after the selected one.
	 * @param bookmarks
	 *            List of bookmarks, or null if none are present.
	 */
	public static void applyBookmarks(int channelId, long timestamp, int minMinutes, int maxMinutes, ArrayList<Bookmark> bookmarks) {
		ArrayList<Integer> newBookmarkTypes = new ArrayList<Integer>();

		// minMinutes and maxMinutes are used as program offsets.
		Epg start = getNearbyEpg(channelId, -minMinutes, timestamp);
		Epg end = getNearbyEpg(channelId, maxMinutes, timestamp);

		// Clears from start's start to just before end's end. The minus one keeps out the EPG
		// beginning there, since getEpgs includes EPGs starting exactly at endTime.
		if (start != null && end != null) {
			// Clear stored bookmarks in the given interval
			for (Epg epg : getEpgs(channelId, start.getStart(), end.getEnd() - 1, true)) {
				epg.setBookmarks(null);
			}
		}

		if (bookmarks != null) {
			for (Bookmark bookmark : bookmarks) {
				// Bookmarks with no cached EPG at their timestamp are dropped, and the lookup may
				// start a load. Types are added per bookmark, so duplicates are possible.
				Epg epg = getEpg(channelId, bookmark.getTimestamp());

				if (epg != null) {
					epg.addBookmark(bookmark);
					newBookmarkTypes.add(bookmark.getTypeId());
				}
			}
		}

		ApiClient.getBookmarkGraphics(newBookmarkTypes, null);
	}

	private static class EpgLoader extends ApiAsyncTask<Void, Void, EpgResponse> {
		/**
		 * Held weakly so a pending load does not keep the listener alive; the two-argument
		 * constructor leaves this null.
		 */
		private WeakReference<EpgListener> listenerRef;
		private final ArrayList<EpgPosition> positions;
		private final int mode;

		public EpgLoader(ArrayList<EpgPosition> requestData, int mode, EpgListener listener) {
			this.positions = requestData;
			this.mode = mode;
			this.listenerRef = new WeakReference<EpgCache.EpgListener>(listener);
		}
		
		public EpgLoader(ArrayList<EpgPosition> requestData, int mode) {
			this.positions = requestData;
			this.mode = mode;
		}

		@Override
		public EpgResponse doInBackground(Void... parameter) {
			return ApiClient.getEpg(positions, mode);
		}

		@Override
		public void onPostExecute(EpgResponse response) {
			// The listener is skipped on a null response, but the loader slot is still cleared so
			// the next request can start.
			if (listenerRef != null && listenerRef.get() != null && response != null) {
				listenerRef.get().onEpgsLoaded(response.getEpgs());
			}

			EpgCache.setLoader(null);
		}
	}

	public interface EpgListener {
		void onEpgsLoaded(List<Epg> epgs);
	}
}
