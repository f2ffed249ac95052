/*
 * Handles geofencing broadcasts. Errors, and transitions other than enter or exit, become a
 * message passed to a static method of a class obtained from ClassResolver. Enter and exit events
 * are split into ordinary zones and the package's monitoring-area geofence. The zones go to an
 * instance from a second resolved class, and that instance is fetched afresh before each call.
 * Only an exit of the monitoring area makes an extra no-argument call on it. Every failure is
 * rethrown unchecked through sneakyThrow.
 */
package com.velvetec.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>BroadcastReceiver</code> that receives geofencing events, logs geofence errors and invalid transitions,
 * and passes entered and exited geofences on for processing.
 */
public class VelveTecClientBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
			// This is the request ID of the monitoring area, for example
			// com.example.app_MONITORING_AREA_ID for package com.example.app.
			String monitoringAreaId = context.getPackageName() + "_MONITORING_AREA_ID";

			if (geofencingEvent.hasError())
			{
				String errorMessage = "Geofence error - ";
				// The three known status codes map to their constant names, and any other code
				// becomes UNKNOWN_GEOFENCE_ERROR.
				switch (geofencingEvent.getErrorCode())
				{
					case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
						errorMessage += "GEOFENCE_NOT_AVAILABLE";
						break;
					case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
						errorMessage += "GEOFENCE_TOO_MANY_GEOFENCES";
						break;
					case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
						errorMessage += "GEOFENCE_TOO_MANY_PENDING_INTENTS";
						break;
					default:
						errorMessage += "UNKNOWN_GEOFENCE_ERROR";
						break;
				}

				// The logger class is resolved at runtime and invoked reflectively.
				try
				{
					((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("\u02cb", String.class).invoke(null, new Object[] { errorMessage });
					return; //no handling needs to be done
				}
				catch (Throwable e)
				{
					// A reflective call wraps the target's exception in an
					// InvocationTargetException, so its cause is rethrown to surface the original
					// failure; a reflective error with no cause, such as a missing method, is
					// rethrown as is.
					Throwable cause = e.getCause();
					if (cause != null)
					{
						throw cause;
					}
					throw e;
				}
			}
			else
			{
				int geofenceTransitionType = geofencingEvent.getGeofenceTransition();
				if (geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
				{
					boolean isMonitoringAreaTriggered = false;
					List<Geofence> triggeredZones = new ArrayList<Geofence>();
					// One event can carry several geofences; for example, two zones plus the
					// monitoring area give a list of two and set the flag.
					for (Geofence triggeringGeofence : geofencingEvent.getTriggeringGeofences())
					{
						if (monitoringAreaId.equals(triggeringGeofence.getRequestId()))
						{
							isMonitoringAreaTriggered = true;
							continue;
						}
						triggeredZones.add(triggeringGeofence);
					}

					// The handler class is resolved at runtime; its instance is obtained and invoked reflectively.
					if (geofenceTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
					{
						// An enter event that has only the monitoring area makes no call at all.
						if (!triggeredZones.isEmpty())
						{
							Object handler;
							try
							{
								// A static no-argument method supplies the handler, which then
								// receives the zone list.
								handler = ((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u02cb").invoke(null);
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
							try
							{
								((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u02cb", List.class).invoke(handler, new Object[] { triggeredZones });
								return;
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
						}
					}
					else
					{
						if (!triggeredZones.isEmpty())
						{
							Object handler;
							try
							{
								handler = ((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u02cb").invoke(null);
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
							try
							{
								((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u0971", List.class).invoke(handler, new Object[] { triggeredZones });
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
						}
						// This runs after the zone call, so on an exit that has both, the zones
						// are handled first.
						if (isMonitoringAreaTriggered)
						{
							Object handler;
							try
							{
								handler = ((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u02cb").invoke(null);
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
							try
							{
								((Class<?>) ClassResolver.resolve(2620, '\uec1e', 24)).getMethod("\u02ca").invoke(handler);
							}
							catch (Throwable e)
							{
								Throwable cause = e.getCause();
								if (cause != null)
								{
									throw cause;
								}
								throw e;
							}
						}
					}
				}
				else
				{
					// Any other transition, such as a dwell, only goes to the same static method
					// as errors.
					String geofenceTransitionDetails = "Geofence transition invalid type: " + geofenceTransitionType;
					try
					{
						((Class<?>) ClassResolver.resolve(4267, '\0', 25)).getMethod("\u02cb", String.class).invoke(null, new Object[] { geofenceTransitionDetails });
						return;
					}
					catch (Throwable e)
					{
						Throwable cause = e.getCause();
						if (cause != null)
						{
							throw cause;
						}
						throw e;
					}
				}
			}
		}
		catch (Throwable throwable)
		{
			// onReceive cannot declare checked throwables, so sneakyThrow passes them through
			// unchanged.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is erased at runtime, so the original throwable propagates and nothing is
		// returned.
		throw (T) thrown;
	}

}
