package greene.kissclock

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import greene.kissclock.ThreadPool.DefaultExecutorSupplier
import greene.kissclock.ThreadPool.NetworkThreadExecutor

import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity(), NetworkThreadExecutor.NetworkThreadExecutorInterface {
    private var mInterstitialAd: InterstitialAd? = null
    private var mTextClock: TextView? = null
    private var mTextClockRemaining: TextView? = null
    private var mainStuff: ConstraintLayout? = null
    private var newStuff: ConstraintLayout? = null
    private var newYear: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = newInterstitialAd()
        // This must follow the assignment above, because loadInterstitial dereferences
        // mInterstitialAd with !!.
        loadInterstitial()

        mTextClock = findViewById(R.id.text_clock)
        mTextClockRemaining = findViewById(R.id.text_clock_remaining)

        mainStuff = findViewById(R.id.main_stuff)
        newStuff = findViewById(R.id.new_stuff)

        doSomeNetworkWork()
        loadAnAdd()
    }

    fun setDate() {
        val dateFormat  = SimpleDateFormat("HH:mm:ss")

        //To get current year
        val dateFormatYear  = SimpleDateFormat("yyyy")
        val date  = Date()

        //Displays Standard Clock
        mTextClock?.text = dateFormat.format(date)

        val dateStart     = dateFormat.format(date)
        val dateStop      = "24:00:00"

        //HH converts hour in 24 hours format (0-23), day calculation
        val d1 : Date? = dateFormat.parse(dateStart)
        val d2 : Date? = dateFormat.parse(dateStop)

        //Get msec from each, and subtract.
        val diff         = d2!!.time - d1!!.time

        //To check Current Year
        if((dateFormatYear.format(date) == "2018") && (newYear == false)) {
            val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrate for 800 milliseconds
            v.vibrate(800)
            mainStuff?.visibility = View.GONE
            newStuff?.visibility = View.VISIBLE
            newYear = true
        }

        //Displays Time Remaining
        val diffSeconds  = diff / 1000 %60
        val diffMinutes  = diff / (60 * 1000) % 60
        val diffHours    = diff / (60 * 60 * 1000) % 24

        mTextClockRemaining?.text = diffHours.toString() + ":" + diffMinutes.toString() + ":" + diffSeconds.toString()
    }

    /**
     * Create a new ad unit for the next interstitial.
     *
     * Once the ad has been dismissed, a fresh ad is prepared and scheduled.
     */
    private fun newInterstitialAd(): InterstitialAd {
        val interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        interstitialAd.adListener = object : AdListener() {
            // A closed interstitial is replaced with a freshly loaded one, and another show is
            // queued for 10 seconds later.
            override fun onAdClosed() {
                // Proceed to the next level.
                goToNextLevel()
                loadAnAdd()
            }
        }
        return interstitialAd
    }

    /**
     * Show the ad if it's ready.
     */
    fun showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }
    }

    /**
     * Builds an AdRequest and loads a new ad.
     */
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build()
        mInterstitialAd!!.loadAd(adRequest)
    }

    private fun goToNextLevel() {
        // Create a new ad and load it to prepare for the next showing.
        mInterstitialAd = newInterstitialAd()
        loadInterstitial()
    }

    private fun doSomeNetworkWork() {
        if (newYear == false) {
            DefaultExecutorSupplier.setInstance(this)?.forNetworkTasks()?.execute(Runnable {
                // Run Network type task on background thread
                Thread.sleep(100)
            })
        }
    }

    // Performs loading for an ad in the background after a designated delay.
    private fun loadAnAdd() {
        if (newYear == false) {
            DefaultExecutorSupplier.setInstance(this)?.forLightWeightBackgroundTasks()?.execute(Runnable {

                // The sleep blocks a lightweight background thread, not the UI thread. The show
                // then hops back to the main thread.
                Thread.sleep(10000) //10 seconds

                // and since this is a low priority thread lets get this back to the UI thread
                DefaultExecutorSupplier.getInstance()?.forMainThreadTasks()?.execute(Runnable {
                    showInterstitial()
                })
            })
        }
    }

    override fun networkingFinished() {
        // Each call queues the network task again and refreshes the clock on the UI thread. Once
        // newYear is set, this loop ends.
        if (newYear == false) {
            // Rerun our Network type task
            doSomeNetworkWork()
            DefaultExecutorSupplier.getInstance()?.forMainThreadTasks()?.execute(Runnable {
                // this is ran on the UI thread
                setDate()
            })
        }
    }
}
