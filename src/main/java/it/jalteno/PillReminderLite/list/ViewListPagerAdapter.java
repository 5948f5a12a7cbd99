/*
 * Feeds a ViewPager from an in-memory list of already built views, with each view serving as its
 * own page key. instantiateItem attaches the listed view, and isViewFromObject matches by
 * identity. getItemPosition reports POSITION_NONE for views no longer listed, so the pager drops
 * them.
 */
package it.jalteno.PillReminderLite.list;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {

    private ArrayList pages = new ArrayList();


	public ViewListPagerAdapter(){
        super();
    }

    @Override
    public int getItemPosition(Object object){
    	int index = pages.indexOf(object);
        if (index == -1)
        	return POSITION_NONE;
        else
        	return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View v = (View)pages.get(position);
    	container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Removes from the container the view listed at that position.
        container.removeView((View)pages.get(position));
    }

    @Override
    public int getCount(){
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }

    public int addPage(View v){
    	return insertPage(v, pages.size());
    }

    /**
     * Returns the position it was given. addPage uses this to insert at the end.
     */
    public int insertPage(View v, int position){
    	 pages.add(position, v);
    	 return position;
    }

    public int removePage(ViewPager vp, View v){
    	return removePage(vp, pages.indexOf(v));
    }

    public int removePage(ViewPager vp, int position){
        // Detach and re-attach the adapter so the pager rebuilds its pages
        vp.setAdapter(null);

        pages.remove(position);
        vp.setAdapter(this);

        return position;
    }

    public View getPage(int index){
         // Returns null for any index past the end of the list.
         return pages.size() - 1 < index ? null : (View)pages.get(index);
    }


}
